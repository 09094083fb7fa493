/*
 * Loads config-property and reference defaults from JSON files into a Defaults builder. The files
 * sit under up to three roots: a test path, the Domain Home defaults directory and the Oracle Home
 * defaults directory. readDefaultsIntoBuilder visits the roots in the order TEST, DH, OH and walks
 * each one recursively. Each regular file is parsed as a JSON object, and each array entry is
 * wrapped in a Default tagged with its subtype and root-relative source. The key maps are instance
 * fields, so a second call on the same reader still sees the keys accepted by the first.
 */
package oracle.bi.servicelcm_v2.persistence.defaults;

import static java.util.logging.Level.FINE;
import static java.util.logging.Level.SEVERE;
import static java.util.logging.Level.WARNING;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;
import java.util.stream.Stream;

import oracle.bi.servicelcm_v2.domain.HasKey;
import oracle.bi.servicelcm_v2.internal.logging.ServiceLcmLogger;
import oracle.bi.servicelcm_v2.persistence.ServiceLcmNameSpace.DefaultNameSpaceSubType;
import oracle.bi.servicelcm_v2.persistence.json.JsonSerializationHelper;

public class DefaultsReader {


    private static final Logger LOGGER = ServiceLcmLogger.getLogger(DefaultsReader.class);

    private final Path oracleHomeDefaults;
    private final Path domainHomeDefaults;
    private final Path testDefaults;
    /**
     * Real paths already read; readDefaultsIntoBuilderFromPath skips any path found in this set.
     */
    private final Set<Path> pathsSeen = new HashSet<>();
    /**
     * Maps each accepted config-property key to the subtype it came from. This map is used to
     * reject a repeated key within one subtype and to decide overrides across subtypes.
     */
    private final Map<String, DefaultNameSpaceSubType> propertiesSeen = new HashMap<>();
    /**
     * Reference keys are tracked apart from property keys, so a property and a reference may share
     * a key.
     */
    private final Map<String, DefaultNameSpaceSubType> referencesSeen = new HashMap<>();


    /**
     * Any argument may be null, and a null root is not read. The homes are turned into their
     * defaults directories here, while testDefaults is kept as given and may be either a directory
     * or a single file.
     */
    public DefaultsReader(Path oracleHome, Path domainHome, Path testDefaults) {
        this.testDefaults = testDefaults;
        if (oracleHome == null) {
            oracleHomeDefaults = null;
        } else {
            oracleHomeDefaults = DefaultsDirectoryPaths.getOracleHomeDefaultsPath(oracleHome);
        }

        if (domainHome == null) {
            domainHomeDefaults = null;
        } else {
            domainHomeDefaults = DefaultsDirectoryPaths.getDomainHomeDefaultsPath(domainHome);
        }
    }

    public DefaultsReader(Path oracleHome, Path domainHome) {
        this(oracleHome, domainHome, null);
    }



    /**
     * A fresh InMemoryDefaults builder means the result holds only what this call accepted, but
     * the key maps from earlier calls on this reader still apply.
     */
    public Defaults readDefaults() {
        InMemoryDefaults.Builder builder = new InMemoryDefaults.Builder();
        readDefaultsIntoBuilder(builder);
        return builder.build();
    }

    /**
     * Roots are read from highest precedence down, so their keys are recorded first. For example,
     * if key k appears in TEST and then in OH, the previous type is TEST,
     * TEST.isOverrideAllowedBy(OH) returns false, and the OH entry is dropped.
     */
    public void readDefaultsIntoBuilder(Defaults.Builder builder) {

        if (testDefaults != null) {
            if (Files.isDirectory(testDefaults)) {
                // The relative path "." resolves to the root itself, so the whole tree is walked.
                readDefaultsIntoBuilderFromPath(builder, DefaultNameSpaceSubType.TEST, Paths.get("."));
            }
            else {
                // A test path that is not a directory is read as one file with source ".". If it
                // does not exist, the open fails and is only logged at FINE.
                readDefaultsIntoBuilderFromFile(builder, DefaultNameSpaceSubType.TEST, Paths.get("."), testDefaults);
            }
        }

        if (domainHomeDefaults != null) {
            readDefaultsIntoBuilderFromPath(builder, DefaultNameSpaceSubType.DH, Paths.get("."));
        }

        if (oracleHomeDefaults != null) {
            readDefaultsIntoBuilderFromPath(builder, DefaultNameSpaceSubType.OH, Paths.get("."));
        }
    }

    /**
     * Recurses using paths relative to the root, so every recorded source stays relative. An
     * absolute path is rejected, since Path.resolve would otherwise discard the root.
     */
    private void readDefaultsIntoBuilderFromPath(Defaults.Builder builder, DefaultNameSpaceSubType defaultNameSpaceSubType, Path relativePath) {

        if (relativePath.isAbsolute()) {
            throw new RuntimeException();
        }

        Path realPath = reifyPath(defaultNameSpaceSubType, relativePath);

        if (LOGGER.isLoggable(FINE)) {
            LOGGER.log(FINE, "Canonicalized path: default type = " + defaultNameSpaceSubType + "; relative path = " + relativePath + "; canonical path = " + realPath);
        }

        // Each path takes one branch: paths already seen or missing are skipped quietly,
        // directories recurse, regular files are parsed, and anything else only logs a warning.
        if (pathsSeen.contains(realPath)) {
            if (LOGGER.isLoggable(FINE)) {
                LOGGER.log(FINE, "Skipping path, as it has already been read: " + realPath);
            }
        }
        else if (!Files.exists(realPath)) {
            if (LOGGER.isLoggable(FINE)) {
                LOGGER.log(FINE, "Cannot read defaults, as path does not exist: " + realPath);
            }
        }
        else if (Files.isDirectory(realPath)) {

            if (LOGGER.isLoggable(FINE)) {
                LOGGER.log(FINE, "Recursively scanning directory: " + realPath);
            }
            try (Stream<Path> children = Files.list(realPath)) {
                // Each child is mapped back to a root-relative path. For real path R/a and child
                // R/a/b.json, relativize gives b.json, and resolving that against the relative
                // path a gives a/b.json.
                children
                        // TODO: filter here for files with the correct extension
                        .forEach((child) -> readDefaultsIntoBuilderFromPath(builder, defaultNameSpaceSubType, relativePath.resolve(realPath.relativize(child))));
            } catch (IOException e) {
                // A failure while listing a directory aborts the whole read, whereas a file that
                // fails to open is only skipped.
                throw new UncheckedIOException(e);
            }
        } else if (Files.isRegularFile(realPath)) {
            readDefaultsIntoBuilderFromFile(builder, defaultNameSpaceSubType, relativePath, realPath);
        } else {
            if (LOGGER.isLoggable(WARNING)) {
                LOGGER.log(WARNING, "Skipping path, as it is not a regular file: " + realPath);
            }
        }
    }

    /**
     * A failure to open the file is logged at FINE and the file is skipped, but a parse failure
     * propagates. Closing in finally releases the file even when parsing throws, and a failure to
     * close is only logged.
     */
    private void readDefaultsIntoBuilderFromFile(Defaults.Builder builder, DefaultNameSpaceSubType defaultNameSpaceSubType, Path relativePath, Path realPath) {

        if (LOGGER.isLoggable(FINE)) {
            LOGGER.log(FINE, "Reading defaults from: " + realPath);
        }

        InputStreamReader inputStream = null;

        try {
            // Files are decoded as UTF-8.
            inputStream = new InputStreamReader(Files.newInputStream(realPath), Charset.forName("UTF8"));
        } catch (IOException e) {
            if (LOGGER.isLoggable(FINE)) {
                LOGGER.log(FINE, "Cannot read defaults, failed to open file: " + realPath, e);
            }
        }

        if (inputStream != null) {
            try {
                readDefaultsIntoBuilderFromStream(builder, defaultNameSpaceSubType, relativePath, inputStream);
            } finally {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    if (LOGGER.isLoggable(WARNING)) {
                        LOGGER.log(WARNING, "Problem while trying to close file: " + realPath, e);
                    }
                }
            }
        }
    }

    /**
     * DH and OH resolve against their root fields directly, so those subtypes may only be passed
     * when the matching home was given, as readDefaultsIntoBuilder ensures.
     */
    private Path reifyPath(DefaultNameSpaceSubType defaultNameSpaceSubType, Path relativePath) {
        switch (defaultNameSpaceSubType) {
            case DH:
                return domainHomeDefaults.resolve(relativePath);
            case OH:
                return oracleHomeDefaults.resolve(relativePath);
            case TEST:
                if (testDefaults == null) {
                    throw new IllegalStateException("Test defaults not enabled");
                } else {
                    return testDefaults.resolve(relativePath);
                }
            default:
                throw new IllegalArgumentException(defaultNameSpaceSubType.unknownDefaultNameSpaceSubTypeMessage());
        }
    }

    private void readDefaultsIntoBuilderFromStream(Defaults.Builder builder, DefaultNameSpaceSubType defaultNameSpaceSubType, Path relativePath, InputStreamReader reader) {

        // Each file gets a new Gson from JsonSerializationHelper.
        Gson gson = setupGson();

        try (JsonReader jsonReader = new JsonReader(reader))
        {

            // Each file must be one JSON object whose members are named configPropertyDefaults or
            // referenceDefaults, each holding an array. Any other member name throws IOException,
            // which is logged at SEVERE and rethrown unchecked.
            jsonReader.beginObject();

            while(jsonReader.hasNext()) {
                String propertyName = jsonReader.nextName();
                switch (propertyName) {

                    case "configPropertyDefaults":
                        readTypedDefaultsIntoBuilderFromStream(ConfigPropertyDefault.class, propertiesSeen, builder.getConfigPropertyDefaultsBuilder(), defaultNameSpaceSubType, relativePath, gson, jsonReader);
                        break;

                    case "referenceDefaults":
                        readTypedDefaultsIntoBuilderFromStream(ReferenceDefault.class, referencesSeen, builder.getReferenceDefaultsBuilder(), defaultNameSpaceSubType, relativePath, gson, jsonReader);
                        break;

                    default:
                        throw new IOException("Unexpected property: " + propertyName);
                }
            }

            jsonReader.endObject();
            if (LOGGER.isLoggable(FINE)) {
                LOGGER.log(FINE, "Read defaults: type=" + defaultNameSpaceSubType + "; from=" + relativePath);
            }
        } catch (IOException e) {
            if (LOGGER.isLoggable(SEVERE)) {
                LOGGER.log(SEVERE, "Problem reading defaults: type=" + defaultNameSpaceSubType + "; from=" + relativePath, e);
            }
            // Wrapping the exception as UncheckedIOException lets a bad file end the whole load
            // through callers that declare no checked exceptions.
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Applies the key rules to one array of T. The first entry with a key is accepted. A second
     * entry with that key from the same subtype throws IllegalStateException. One from a different
     * subtype is accepted only if the earlier subtype allows override by it.
     */
    private <T extends HasKey<String>> void readTypedDefaultsIntoBuilderFromStream(
            Class<T> clazz,
            Map<String, DefaultNameSpaceSubType> keysSeen,
            DefaultsContainer.Builder<T> containerBuilder,
            DefaultNameSpaceSubType defaultNameSpaceSubType,
            Path relativePath,
            Gson gson,
            JsonReader jsonReader) throws JsonIOException, JsonSyntaxException, IOException {

        jsonReader.beginArray();

        while (jsonReader.hasNext()) {
            // Each fromJson call consumes exactly one array element from the shared reader.
            T clientSuppliedDefault = gson.fromJson(jsonReader, clazz);

            if (LOGGER.isLoggable(FINE)) {
                LOGGER.log(FINE, "Read default: " + clientSuppliedDefault);
            }

            String key = clientSuppliedDefault.getKey();

            boolean include;

            if (!keysSeen.containsKey(key)) {
                include = true;
            } else {
                DefaultNameSpaceSubType previousType = keysSeen.get(key);
                // The same key twice in one subtype means two entries in that root's files define
                // it, which is treated as an error.
                if (previousType.equals(defaultNameSpaceSubType)) {
                    String message = "Encountered duplicate default key: key=" + key + "; type=" + defaultNameSpaceSubType;
                    LOGGER.log(SEVERE, "Duplicate default key: key=" + key);
                    throw new IllegalStateException(message);
                } else {
                    // With the TEST, DH, OH read order, the earlier entry wins. For example, DH
                    // then OH gives DH.isOverrideAllowedBy(OH) = false, so the OH value is dropped
                    // without a log.
                    include = previousType.isOverrideAllowedBy(defaultNameSpaceSubType);
                }
            }

            if (include) {

                Default.Builder<T> defaultBuilder = new Default.Builder<>();
                defaultBuilder.setNameSpaceSubType(defaultNameSpaceSubType);
                // The source is root-relative, for example a/b.json, or "." for a single test
                // file.
                defaultBuilder.setSource(relativePath.toString());
                defaultBuilder.setClientSuppliedData(clientSuppliedDefault);
                Default<T> theDefault = defaultBuilder.build();
                containerBuilder.addDefault(theDefault);
                // Later entries with this key are compared against the subtype recorded here;
                // rejected entries leave the map unchanged.
                keysSeen.put(key, defaultNameSpaceSubType);
                if (LOGGER.isLoggable(FINE)) {
                    LOGGER.log(FINE, "Added default: " + theDefault);
                }
            }
        }

        jsonReader.endArray();
    }

    private Gson setupGson() {
        return JsonSerializationHelper.createGson();
    }


}
