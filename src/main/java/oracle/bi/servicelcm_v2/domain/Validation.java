/*
 * Static argument checks, each throwing IllegalArgumentException with a message that includes the
 * given name. notBadKey composes the others in a fixed order: null or empty, then length, then
 * whitespace. The first failure is the one reported.
 */
package oracle.bi.servicelcm_v2.domain;

import java.nio.file.Files;
import java.nio.file.Path;

import oracle.bi.servicelcm_v2.internal.util.StringUtils;

public class Validation {

    public static void notNull(Object o, String name) {
        if (o == null) {
            throw new IllegalArgumentException(name + " must not be null");
        }
    }

    /**
     * The null check runs first, so a null string reports "must not be null" rather than failing
     * on equals.
     */
    public static void notNullOrEmptyString(String s, String name) {
        notNull(s, name);
        if (s.equals("")) {
            throw new IllegalArgumentException(name + " must not be empty");
        }
    }

    /**
     * Length counts UTF-16 chars. For example, "abc" with len 2 gives "name must not be longer
     * than 2 but is 3".
     */
    public static void notLongerThan(String s, int len, String name) {
        notNull(s, name);
        if (s.length() > len) {
            throw new IllegalArgumentException(name + " must not be longer than " + len + " but is " + s.length());
        }
    }

    public static void notBadKey(String s, int len, String name) {
        notNullOrEmptyString(s, name);
        notLongerThan(s, len, name);
        doesntContainWhiteSpace(s, name);
    }

    public static void notBadKey(String s, String name) {
        notNullOrEmptyString(s, name);
        doesntContainWhiteSpace(s, name);
    }

    /**
     * There is no null check, so a null string throws NullPointerException. The pattern matches
     * only space, tab and newline, and (?s) lets "." span lines. "a b" is rejected; a string
     * containing a carriage return passes.
     */
    public static void doesntContainWhiteSpace(String s, String name) {
        if (s.matches("(?s).*[ \t\n].*")) {
            throw new IllegalArgumentException("Must not contain whitespace: " + name + "; but is " + StringUtils.quoteAndEscapeString(s));
        }
    }

    /**
     * Existence is tested before directory type, so a missing path gets the "must exist" message.
     * Both messages print the absolute path.
     */
    public static void existingDirectory(Path path, String name) {
        notNull(path, name);
        if (! Files.exists(path)) {
            throw new IllegalArgumentException("Path " + name + " must exist: " + path.toAbsolutePath());
        }
        if (! Files.isDirectory(path)) {
            throw new IllegalArgumentException("Path " + name + " must be a directory: " + path.toAbsolutePath());
        }
    }

    public static void validateDomainHome(Path domainHome) {
        existingDirectory(domainHome, "domain home");
    }

    public static void validateOracleHome(Path oracleHome) {
        existingDirectory(oracleHome, "oracle home");
    }

}
