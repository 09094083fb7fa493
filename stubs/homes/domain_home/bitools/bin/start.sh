#!/bin/sh
# Stand-in for the domain's bitools/bin/start.sh, which starts system components; it starts no server.
# It prints what it was asked to start (the arguments, e.g. -h <domain home> -i <component id>) and exits 0.
echo "start.sh: asked to start $*"
exit 0
