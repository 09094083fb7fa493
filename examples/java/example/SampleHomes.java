package example;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Optional;
import java.util.stream.Stream;

/**
 * Copies the sample Oracle home and domain home (stubs/homes/oracle_home and domain_home of the
 * project) into a folder of the caller, so that no run writes into stubs/. The project root is
 * found from the working directory (the project folder under Maven) or one of its parents.
 * Run as a program, it copies them into the folder given as its argument and prints the two paths.
 */
public final class SampleHomes
{

    /** Relative to the project root. */
    public static final String SAMPLE_HOMES_DIR = "stubs/homes";

    /** The sample service instance that has credentials in the sample domain. */
    public static final String SAMPLE_SERVICE_INSTANCE_KEY = "ssi";

    /** Written in the sample datasource.properties where the domain home's absolute path belongs. */
    static final String DOMAIN_HOME_TOKEN = "${domain.home}";

    static final String DATASOURCE_PROPERTIES = "config/fmwconfig/bienv/core/datasource.properties";

    /** Where the copied Oracle home gets the wallet tool's jar, run by orapki and WalletHelperImpl. */
    static final String ORACLE_PKI_JAR = "oracle_common/modules/oracle.pki/oraclepki.jar";

    static final String ORAPKI_SCRIPT = "oracle_common/bin/orapki";

    /** Names the oraclepki.jar made by the build (set in the pom's surefire configuration). */
    public static final String ORACLE_PKI_JAR_PROPERTY = "sample.oraclepki.jar";

    /** The two copied homes. */
    public record Homes(Path oracleHome, Path domainHome)
    {
    }

    private SampleHomes()
    {
    }

    public static void main(final String[] args)
    {
        final Homes homes = copyTo(Paths.get(args[0]));
        System.out.println("oracle home: " + homes.oracleHome());
        System.out.println("domain home: " + homes.domainHome());
    }

    /**
     * Copies both sample homes into folder (as folder/oracle_home and folder/domain_home, which must
     * not exist yet) and puts the copied domain home's absolute path into its datasource.properties.
     */
    public static Homes copyTo(Path folder)
    {
        final Path source = findSampleHomes();
        final Path target = folder.toAbsolutePath().normalize();
        if (target.startsWith(source.getParent()))
        {
            throw new IllegalArgumentException("Refusing to copy the sample homes into the project's stubs: " + target);
        }
        try
        {
            final Path oracleHome = copyTree(source.resolve("oracle_home"), target.resolve("oracle_home"));
            installWalletTool(oracleHome, source.getParent().getParent());
            final Path domainHome = copyTree(source.resolve("domain_home"), target.resolve("domain_home"));
            fillInDomainHome(domainHome.resolve(DATASOURCE_PROPERTIES), domainHome);
            return new Homes(oracleHome, domainHome);
        }
        catch (IOException e)
        {
            throw new UncheckedIOException("Unable to copy the sample homes into " + target, e);
        }
    }

    /**
     * The project's stubs/homes folder.
     */
    public static Path findSampleHomes()
    {
        for (Path dir = Paths.get("").toAbsolutePath(); dir != null; dir = dir.getParent())
        {
            final Path candidate = dir.resolve(SAMPLE_HOMES_DIR);
            if (Files.isDirectory(candidate.resolve("domain_home")) && Files.isDirectory(candidate.resolve("oracle_home")))
            {
                return candidate;
            }
        }
        throw new IllegalStateException("No " + SAMPLE_HOMES_DIR + " found from working directory "
                + Paths.get("").toAbsolutePath());
    }

    private static Path copyTree(Path from, Path to) throws IOException
    {
        if (Files.exists(to))
        {
            throw new IOException("Already exists: " + to);
        }
        try (Stream<Path> paths = Files.walk(from))
        {
            for (Path path : (Iterable<Path>) paths::iterator)
            {
                final Path copy = to.resolve(from.relativize(path).toString());
                if (Files.isDirectory(path))
                {
                    Files.createDirectories(copy);
                }
                else
                {
                    // Attributes are kept, so scripts stay executable.
                    Files.copy(path, copy, StandardCopyOption.COPY_ATTRIBUTES);
                }
            }
        }
        return to;
    }

    /**
     * Puts the built oraclepki.jar into the copied Oracle home (left out when no build made it; orapki
     * then names the missing jar) and makes sure the orapki script can be run.
     */
    private static void installWalletTool(Path oracleHome, Path projectRoot) throws IOException
    {
        final Optional<Path> jar = findOraclePkiJar(projectRoot);
        if (jar.isPresent())
        {
            final Path copy = oracleHome.resolve(ORACLE_PKI_JAR);
            Files.createDirectories(copy.getParent());
            Files.copy(jar.get(), copy);
        }
        final Path script = oracleHome.resolve(ORAPKI_SCRIPT);
        if (Files.isRegularFile(script) && !script.toFile().setExecutable(true, false))
        {
            throw new IOException("Unable to make " + script + " executable");
        }
    }

    /**
     * The jar named by the system property, or else target/&lt;name&gt;-oraclepki.jar of the project.
     */
    private static Optional<Path> findOraclePkiJar(Path projectRoot) throws IOException
    {
        final String named = System.getProperty(ORACLE_PKI_JAR_PROPERTY);
        if (named != null && Files.isRegularFile(Paths.get(named)))
        {
            return Optional.of(Paths.get(named));
        }
        final Path target = projectRoot.resolve("target");
        if (!Files.isDirectory(target))
        {
            return Optional.empty();
        }
        try (Stream<Path> files = Files.list(target))
        {
            return files.filter(f -> f.getFileName().toString().endsWith("-oraclepki.jar")).findFirst();
        }
    }

    private static void fillInDomainHome(Path file, Path domainHome) throws IOException
    {
        if (!Files.isRegularFile(file))
        {
            return;
        }
        // Forward slashes: a backslash would be an escape in a properties file, and H2 takes both.
        final String absolute = domainHome.toAbsolutePath().toString().replace('\\', '/');
        final StringBuilder text = new StringBuilder();
        for (String line : Files.readAllLines(file, StandardCharsets.ISO_8859_1))
        {
            // Comments are left as they are.
            final boolean comment = line.trim().startsWith("#") || line.trim().startsWith("!");
            text.append(comment ? line : line.replace(DOMAIN_HOME_TOKEN, absolute)).append(System.lineSeparator());
        }
        Files.write(file, text.toString().getBytes(StandardCharsets.ISO_8859_1));
    }

}
