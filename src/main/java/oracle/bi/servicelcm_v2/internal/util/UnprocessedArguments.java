/*
 * Reads command-line arguments through a cursor that never moves. The constructor keeps its own
 * copy of the array and a count of used entries. tail returns a new instance further along, while
 * get reads relative to the count and throws ArgumentParseException when past the end.
 */
package oracle.bi.servicelcm_v2.internal.util;

import java.util.Arrays;

public class UnprocessedArguments
{
  private final String[] args;
  private final int used;
  
  public UnprocessedArguments(String[] args)
  {
    this(args, 0);
  }
  
  public boolean hasMore()
  {
    return hasMore(1);
  }
  
  public boolean hasMore(int i)
  {
    // Example: with three arguments and two used, hasMore() is true (2+1<=3) and hasMore(2) is
    // false.
    return used + i <= args.length;
  }
  
  private UnprocessedArguments(String[] args, int used)
  {
    this.args = Arrays.copyOf(args, args.length);
    this.used = used;
  }
  
  public String get()
  {
    return get(0, null);
  }
  
  public String get(String name)
  {
    return get(0, name);
  }
  
  public String get(int offset, String name)
  {
    int index = used + offset;
    if (index < args.length)
    {
      return args[index];
    }
    else
    {
      final String message;
      if (null != name)
      {
        // The index in the message is zero-based, counting from the first argument overall.
        message = "Expected '" + name + "' as argument " + index;
      }
      else
      {
        message = "Expected at least " + index + " arguments";
      }
      System.err.println(message);
      throw new ArgumentParseException("Missing argument: " + message);
    }
  }
  
  public UnprocessedArguments tail()
  {
    return tail(1);
  }
  
  public UnprocessedArguments tail(int count)
  {
    return new UnprocessedArguments(args, used + count);
  }
  
  public ArgumentParseException unexpectedArgumentException()
  {
    // Calls get, so with no argument left this throws a missing-argument exception instead of
    // returning one.
    return new ArgumentParseException("Unexpected argument: " + get() + "; in position: " + used);
  }

  public void assertNoMoreArguments()
  {
    if (hasMore())
    {
      throw unexpectedArgumentException();
    }
  }
}
