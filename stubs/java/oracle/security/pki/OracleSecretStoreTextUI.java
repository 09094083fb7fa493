/*
 * Stand-in for the platform's secret-store command line (oracle.security.pki.OracleSecretStoreTextUI),
 * written from internal/wallet/WalletHelperImpl, which runs it in a child JVM from oraclepki.jar, and
 * from the sample home's orapki script, which runs it with -create.
 *
 *   -wrl <dir> -create                       makes <dir>/ewallet.p12, an empty wallet (password twice)
 *   -wrl <dir> -createEntry <alias> <secret> adds a secret                  (password once)
 *   -wrl <dir> -viewEntry <alias>            prints "<alias> = <secret>"     (password once)
 *   -wrl <dir> -list                         prints one alias per line       (password once)
 *
 * The wallet password is read from the console, or else as lines from standard input. The wallet is a
 * PKCS12 key store protected by that password; each secret is a secret-key entry holding the UTF-8
 * bytes of the secret. As in the JDK's PKCS12 key store, aliases ignore case and are kept in lower
 * case. Any failure ends with a non-zero exit and the error as the last line of the error output;
 * a missing entry is error PKI-03002.
 */
package oracle.security.pki;

import java.io.BufferedReader;
import java.io.Console;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.crypto.spec.SecretKeySpec;

public class OracleSecretStoreTextUI {
    /** Key algorithm recorded for the secrets; HMAC keys may hold bytes of any length. */
    private static final String SECRET_ALGORITHM = "HmacSHA256";
    private static final String USAGE = "Usage: OracleSecretStoreTextUI -wrl <wallet dir>"
            + " (-create | -createEntry <alias> <secret> | -viewEntry <alias> | -list)";

    private final BufferedReader stdin = new BufferedReader(new InputStreamReader(System.in, Charset.defaultCharset()));

    public static void main(String[] args) {
        try {
            new OracleSecretStoreTextUI().run(args);
        } catch (OracleSecretStoreException e) {
            System.out.flush();
            System.err.println(e);
            System.exit(1);
        }
    }

    private void run(String[] args) throws OracleSecretStoreException {
        String dir = null;
        String command = null;
        List<String> operands = new ArrayList<>();
        for (int i = 0; i < args.length; i++) {
            int count;
            switch (args[i]) {
                case "-wrl":
                    if (i + 1 >= args.length) {
                        throw new OracleSecretStoreException(USAGE);
                    }
                    dir = args[++i];
                    continue;
                case "-create":
                case "-list":
                    count = 0;
                    break;
                case "-viewEntry":
                    count = 1;
                    break;
                case "-createEntry":
                    count = 2;
                    break;
                default:
                    throw new OracleSecretStoreException(USAGE);
            }
            if (command != null || i + count >= args.length) {
                throw new OracleSecretStoreException(USAGE);
            }
            command = args[i];
            operands.addAll(Arrays.asList(args).subList(i + 1, i + 1 + count));
            i += count;
        }
        if (dir == null || command == null) {
            throw new OracleSecretStoreException(USAGE);
        }
        Path wallet = Paths.get(dir, OracleWallet.PASSWORD_WALLET_FILE);

        char[] password = readPassword("Enter wallet password: ");
        try {
            switch (command) {
                case "-create":
                    char[] again = readPassword("Enter wallet password again: ");
                    try {
                        if (!Arrays.equals(password, again)) {
                            throw new OracleSecretStoreException("The two passwords differ");
                        }
                    } finally {
                        Arrays.fill(again, '\0');
                    }
                    // Only the two entries are compared here, so any non-empty password makes a
                    // wallet in this stub, unlike the platform's tool, which refuses a new wallet
                    // password that is shorter than eight characters or does not combine letters
                    // with digits or special characters.
                    create(wallet, password);
                    break;
                case "-createEntry":
                    createEntry(wallet, password, operands.get(0), operands.get(1));
                    break;
                case "-viewEntry":
                    viewEntry(wallet, password, operands.get(0));
                    break;
                default:
                    list(wallet, password);
                    break;
            }
        } finally {
            Arrays.fill(password, '\0');
        }
    }

    private void create(Path wallet, char[] password) throws OracleSecretStoreException {
        if (Files.exists(wallet)) {
            throw new OracleSecretStoreException("A wallet already exists: " + wallet);
        }
        try {
            Files.createDirectories(wallet.getParent());
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            keyStore.load(null, null);
            save(keyStore, wallet, password);
        } catch (IOException | GeneralSecurityException e) {
            throw new OracleSecretStoreException("Cannot create wallet " + wallet + ": " + e, e);
        }
        System.out.println("Wallet created: " + wallet);
    }

    private void createEntry(Path wallet, char[] password, String alias, String secret) throws OracleSecretStoreException {
        if (secret.isEmpty()) {
            throw new OracleSecretStoreException("The secret of " + alias + " is empty");
        }
        KeyStore keyStore = open(wallet, password);
        try {
            if (keyStore.containsAlias(alias)) {
                throw new OracleSecretStoreException("The wallet already has an entry named " + alias);
            }
            keyStore.setEntry(alias,
                    new KeyStore.SecretKeyEntry(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), SECRET_ALGORITHM)),
                    new KeyStore.PasswordProtection(password));
            save(keyStore, wallet, password);
        } catch (IOException | GeneralSecurityException e) {
            throw new OracleSecretStoreException("Cannot add " + alias + " to wallet " + wallet + ": " + e, e);
        }
    }

    private void viewEntry(Path wallet, char[] password, String alias) throws OracleSecretStoreException {
        KeyStore keyStore = open(wallet, password);
        KeyStore.Entry entry;
        try {
            if (!keyStore.containsAlias(alias)) {
                throw new OracleSecretStoreException("PKI-03002: The wallet has no entry named " + alias);
            }
            entry = keyStore.getEntry(alias, new KeyStore.PasswordProtection(password));
        } catch (GeneralSecurityException e) {
            throw new OracleSecretStoreException("Cannot read " + alias + " from wallet " + wallet + ": " + e, e);
        }
        if (!(entry instanceof KeyStore.SecretKeyEntry)) {
            throw new OracleSecretStoreException("The entry named " + alias + " holds no secret");
        }
        byte[] secret = ((KeyStore.SecretKeyEntry) entry).getSecretKey().getEncoded();
        System.out.println(alias + " = " + new String(secret, StandardCharsets.UTF_8));
    }

    private void list(Path wallet, char[] password) throws OracleSecretStoreException {
        KeyStore keyStore = open(wallet, password);
        List<String> aliases = new ArrayList<>();
        try {
            for (String alias : Collections.list(keyStore.aliases())) {
                if (keyStore.entryInstanceOf(alias, KeyStore.SecretKeyEntry.class)) {
                    aliases.add(alias);
                }
            }
        } catch (GeneralSecurityException e) {
            throw new OracleSecretStoreException("Cannot list wallet " + wallet + ": " + e, e);
        }
        Collections.sort(aliases);
        System.out.println("Secret store entries:");
        for (String alias : aliases) {
            System.out.println(alias);
        }
    }

    private static KeyStore open(Path wallet, char[] password) throws OracleSecretStoreException {
        if (!Files.isRegularFile(wallet)) {
            throw new OracleSecretStoreException("No wallet found: " + wallet);
        }
        OracleWallet oracleWallet = new OracleWallet();
        try {
            oracleWallet.open(wallet.getParent().toString(), password);
            return oracleWallet.getKeyStore();
        } catch (IOException e) {
            for (Throwable cause = e; cause != null; cause = cause.getCause()) {
                if (cause instanceof UnrecoverableKeyException) {
                    throw new OracleSecretStoreException("Wrong password for wallet " + wallet, e);
                }
            }
            throw new OracleSecretStoreException("Cannot open wallet " + wallet + ": " + e, e);
        }
    }

    /** Writes the key store next to the wallet file, readable by the owner only, then moves it in place. */
    private static void save(KeyStore keyStore, Path wallet, char[] password) throws IOException, GeneralSecurityException {
        Path temp = Files.createTempFile(wallet.getParent(), "ewallet", ".tmp");
        try {
            try (OutputStream out = Files.newOutputStream(temp)) {
                keyStore.store(out, password);
            }
            Files.move(temp, wallet, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } finally {
            Files.deleteIfExists(temp);
        }
    }

    private char[] readPassword(String prompt) throws OracleSecretStoreException {
        Console console = System.console();
        char[] password;
        if (console != null) {
            password = console.readPassword(prompt);
        }
        else {
            try {
                String line = stdin.readLine();
                password = line == null ? null : line.toCharArray();
            } catch (IOException e) {
                throw new OracleSecretStoreException("Cannot read the wallet password: " + e, e);
            }
        }
        if (password == null || password.length == 0) {
            throw new OracleSecretStoreException("No wallet password given");
        }
        return password;
    }
}
