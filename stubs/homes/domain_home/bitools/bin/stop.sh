#!/bin/sh
# Stand-in for the domain's bitools/bin/stop.sh, which stops system components; it starts no server.
# It prints what it was asked to stop (the arguments, e.g. -h <domain home> -i <component id>) and exits 0.
echo "stop.sh: asked to stop $*"
exit 0
