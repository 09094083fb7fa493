/*
 * Abstract base for BAR specifications that holds the archive path and the RPD password. A
 * subclass's builder extends the nested Builder and implements build, which hands the builder to
 * the protected constructor. That constructor copies both values into final fields. Equality and
 * hashing use only these two fields.
 */
package oracle.bi.servicelcm_v2.domain;

import java.nio.file.Path;

public abstract class BarSpecification {
    
    public abstract static class Builder {
        private Path barPath;
        private String rpdPassword;

        /**
         * Final, so subclass builders share this setter and cannot change how the path is stored.
         */
        public final void setBarPath(Path barPath) {
            this.barPath = barPath;
        }

        public final void setRpdPassword(String rpdPassword) {
            this.rpdPassword = rpdPassword;
        }

        public abstract BarSpecification build();
    }

    protected final Path barPath;
    protected final String rpdPassword;

    protected BarSpecification(Builder builder) {
        this.barPath = builder.barPath;
        this.rpdPassword = builder.rpdPassword;

    }

    public Path getBarPath() {
        return barPath;
    }

    public String getRpdPassword() {
        return rpdPassword;
    }

    @Override
    public int hashCode() {
        // The hash is computed in null-safe steps. With both fields null, result goes 1 → 31 →
        // 961.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((barPath == null) ? 0 : barPath.hashCode());
        result = prime * result + ((rpdPassword == null) ? 0 : rpdPassword.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (!(obj instanceof BarSpecification))
            return false;
        BarSpecification other = (BarSpecification) obj;
        if (barPath == null) {
            if (other.barPath != null)
                return false;
        } else if (!barPath.equals(other.barPath))
            return false;
        if (rpdPassword == null) {
            if (other.rpdPassword != null)
                return false;
        } else if (!rpdPassword.equals(other.rpdPassword))
            return false;
        return true;
    }
}
