/*
 * Checks and holds the inputs that SAR content exporters share: the domain and Oracle home
 * directories, the service instance key, the enabled content categories, the RPD password, and the
 * helper objects used to reach wallets, the credential store and the service LCM API. Callers fill
 * a Builder and pass it to the constructor. The constructor rejects bad directories or a missing
 * key and builds a default for each helper that was left unset. The result is immutable, so one
 * instance can be shared by all exporters of a run.
 */
package oracle.bi.servicelcm.disk.bisardata;

import java.io.File;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import oracle.bi.servicelcm.disk.DirectoryUtils;
import oracle.bi.servicelcm.disk.bisardata.exporter.SarFileContentCategory;
import oracle.bi.servicelcm.internal.credentialstore.CredentialStoreFacade;
import oracle.bi.servicelcm.internal.credentialstore.CredentialStoreFacadeImpl;
import oracle.bi.servicelcm.internal.wallet.CredentialMapHelper;
import oracle.bi.servicelcm.internal.wallet.CredentialMapHelperImpl;
import oracle.bi.servicelcm.internal.wallet.WalletHelper;
import oracle.bi.servicelcm.internal.wallet.WalletHelperImpl;
import oracle.bi.servicelcm_v2.DefaultServiceLcmApi;
import oracle.bi.servicelcm_v2.ServiceLcmApi;

/**
 * Orchastration parameters for creating a SAR file content object. Instances are
 * immutable.
 * 
 */
public class SarFileOrchestrationParameters {
	/**
	 * Mutable holder of the settings. Every field stays null until set, except the categories,
	 * which start with every SarFileContentCategory value. There is no build method: the outer
	 * constructor reads these fields directly.
	 */
	public static class Builder {
		private WalletHelper walletHelper;
		private CredentialMapHelper credentialMapHelper;
		private File oracleHomeDirectory;
		private File domainDirectory;
		private String serviceInstanceKey;
		/**
		 * Starts with all enum values, so a category is included unless it is removed or replaced.
		 */
		private Set<SarFileContentCategory> enabledContentCategories = new HashSet<SarFileContentCategory>(
				Arrays.asList(SarFileContentCategory.values()));
		private String rpdPassword;
		private CredentialStoreFacade credentialStoreFacade;
		private ServiceLcmApi serviceLcmApi;

		/**
		 * Sets the categories to enable. By default all categories are enabled.
		 */
		public void setEnabledContentCategories(
				Collection<SarFileContentCategory> enabledContentCategories) {
			// Copies the argument, so later changes to the caller's collection do not reach the
			// builder. Passing null throws a NullPointerException from the HashSet constructor.
			this.enabledContentCategories = new HashSet<SarFileContentCategory>(
					enabledContentCategories);
		}

		/**
		 * Removing a category that is not present does nothing. A later call to
		 * setEnabledContentCategories replaces the set and discards earlier removals.
		 */
		public void disableCategory(SarFileContentCategory category) {
			this.enabledContentCategories.remove(category);
		}

		/**
		 * Sets the domain directory to use when accessing files.
		 */
		public void setDomainDirectory(File domainDirectory) {
			this.domainDirectory = domainDirectory;
		}

		/**
		 * Sets the Oracle home
		 */
		public void setOracleHomeDirectory(File oracleHomeDirectory) {
			this.oracleHomeDirectory = oracleHomeDirectory;

		}

		/**
		 * Sets the service instance key to use when accessing the endpoints
		 */
		public void setServiceInstanceKey(String serviceInstanceKey) {
			this.serviceInstanceKey = serviceInstanceKey;
		}

		/**
		 * sets the wallet helper to use. If not set an instance will be created
		 * in the constructor.
		 */
		public void setWalletHelper(WalletHelper walletHelper) {
			this.walletHelper = walletHelper;
		}

		public void setCredentialMapHelper(
				CredentialMapHelper credentialMapHelper) {
			this.credentialMapHelper = credentialMapHelper;
		}

		/**
		 * Sets the passord to use when exporting the BAR file.
		 */
		public void setRpdPassword(String rpdPassword) {
			this.rpdPassword = rpdPassword;
		}

		/**
		 * Sets the credential store fascade if any should be used.
		 */
		public void setCredentialStoreFacade(
				CredentialStoreFacade credentialStoreFacade) {
			this.credentialStoreFacade = credentialStoreFacade;
		}

		public void setServiceLcmApi(ServiceLcmApi serviceLcmApi) {
			this.serviceLcmApi = serviceLcmApi;
		}
	}

	private final WalletHelper walletHelper;
	private final CredentialMapHelper credentialMapHelper;
	private final File domainDirectory;
	private final File oracleHomeDirectory;
	private final String serviceInstanceKey;
	private final Set<SarFileContentCategory> enabledContentCategories;
	private final String rpdPassword;
	private final CredentialStoreFacade credentialStoreFacade;
	private final Charset encodingCharset;
	private final ServiceLcmApi serviceLcmApi;

	/**
	 * Validates in order: domain directory, Oracle home, then key. It throws
	 * IllegalArgumentException at the first failure. The builder is only read, so it can be
	 * reused.
	 */
	public SarFileOrchestrationParameters(Builder builder) {
		// For example, a domain directory that points at a regular file fails here with "domain
		// directory is not a directory: <path>".
		validateDirectoryExists(builder.domainDirectory, "domain directory");
		this.domainDirectory = builder.domainDirectory;

		validateDirectoryExists(builder.oracleHomeDirectory, "oracle home");
		this.oracleHomeDirectory = builder.oracleHomeDirectory;

		if (builder.serviceInstanceKey == null) {
			throw new IllegalArgumentException("Service Instance Key is null");
		}
		this.serviceInstanceKey = builder.serviceInstanceKey;

		// create a copy and sure it is immutable
		this.enabledContentCategories = Collections
				.unmodifiableSet(new HashSet<SarFileContentCategory>(builder.enabledContentCategories));

		// The password is not checked and may be null.
		this.rpdPassword = builder.rpdPassword;

		if (builder.walletHelper != null) {
			this.walletHelper = builder.walletHelper;
		} else {
			// The default wallet helper needs the Oracle home, which is assigned and validated
			// above.
			this.walletHelper = new WalletHelperImpl(this.oracleHomeDirectory);
		}

		if (builder.credentialMapHelper != null) {
			this.credentialMapHelper = builder.credentialMapHelper;
		} else {
			this.credentialMapHelper = new CredentialMapHelperImpl();
		}

		if (builder.credentialStoreFacade != null) {
			this.credentialStoreFacade = builder.credentialStoreFacade;
		} else {
			// These getters read fields assigned earlier in this constructor. Moving this block
			// above those assignments would call getAbsolutePath on null.
			this.credentialStoreFacade = new CredentialStoreFacadeImpl(getDomainDirectory().getAbsolutePath(),
					getOracleHomeDirectory().getAbsolutePath());
		}

		// "UTF8" is a standard Java alias for UTF-8. Exporters read it through getEncodingCharset
		// so they all use one encoding.
		this.encodingCharset = Charset.forName("UTF8");
		
		if (builder.serviceLcmApi != null) {
			this.serviceLcmApi = builder.serviceLcmApi;
		} else {
			// Built from the builder's directories, which the earlier validation has already
			// confirmed exist.
			DefaultServiceLcmApi.Builder serviceLcmApiBuilder = new DefaultServiceLcmApi.Builder();
			serviceLcmApiBuilder.setOracleHome(builder.oracleHomeDirectory);
			serviceLcmApiBuilder.setDomainHome(builder.domainDirectory);
			this.serviceLcmApi = serviceLcmApiBuilder.build();
		}
	}

	/**
	 * Checks run in order: null, then existence, then directory type. Each message starts with the
	 * given name.
	 */
	private static void validateDirectoryExists(File directory, String name) {
		if (directory == null) {
			throw new IllegalArgumentException(name + " is null");
		}

		if (!directory.exists()) {
			throw new IllegalArgumentException(name + " does not exist: " + directory);
		}

		if (!directory.isDirectory()) {
			throw new IllegalArgumentException(name + " is not a directory: " + directory);
		}
	}

	public WalletHelper getWalletHelper() {
		return walletHelper;
	}

	public CredentialMapHelper getCredentialMapHelper() {
		return credentialMapHelper;
	}

	public CredentialStoreFacade getCredentialStoreFacade() {
		return credentialStoreFacade;
	}

	public File getDomainDirectory() {
		return domainDirectory;
	}

	public String getServiceInstanceKey() {
		return serviceInstanceKey;
	}

	/**
	 * The set is an unmodifiable copy, so add or remove calls on it throw
	 * UnsupportedOperationException.
	 */
	public Set<SarFileContentCategory> getCategories() {
		return this.enabledContentCategories;
	}

	public boolean isCategoryEnabled(SarFileContentCategory category) {
		return this.enabledContentCategories.contains(category);
	}

	/**
	 * Derived from the Oracle home on every call rather than stored.
	 */
	public File getProductHomeDirectory() {
		return DirectoryUtils.getProductHome(this.oracleHomeDirectory);
	}

	/**
	 * Returns the ORACLE_HOME directory
	 */
	public File getOracleHomeDirectory() {
		return this.oracleHomeDirectory;
	}

	public String getRpdPassword() {
		return this.rpdPassword;
	}

	public ServiceLcmApi getServiceLcmApi() {
		return this.serviceLcmApi;
	}

	public Charset getEncodingCharset() {
		return this.encodingCharset;
	}

}
