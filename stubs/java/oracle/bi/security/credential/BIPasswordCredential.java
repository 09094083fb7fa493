/*
 * Stand-in for the platform's BI user-name/password credential
 * (oracle.bi.security.credential.BIPasswordCredential).
 */
package oracle.bi.security.credential;

/**
 * The password array is copied in and out, so changing a passed or returned array leaves the
 * stored one as it was.
 */
public class BIPasswordCredential
{
	private final String name;

	private final char[] password;

	BIPasswordCredential(String name, char[] password)
	{
		this.name = name;
		this.password = password.clone();
	}

	public String getName()
	{
		return name;
	}

	public char[] getPassword()
	{
		return password.clone();
	}

	@Override
	public String toString()
	{
		return "BIPasswordCredential[name=" + name + ", password=<hidden>]";
	}
}
