package oracle.bi.servicelcm.disk.bisardata;

/**
 * Well known constants used for reading and writing to the wallet.
 * 
 */
public class WalletKeyConstants {
	/**
	 * Root map in the wallet for the BI Service Lifecycle.
	 */
	public static final String ROOT_MAP = "oracle.bi.enterprise";

	/**
	 * Public key.
	 */
	public static final String PUBLIC_KEY = "si.public";

	/**
	 * Private key.
	 */
	public static final String PRIVATE_KEY = "si.private";
}
