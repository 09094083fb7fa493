/*
 * Immutable description of a BAR import: the archive path, an optional RPD password, and three
 * flags that choose whether the RPD, webcat and JAZN parts are imported. A caller sets values on
 * the nested Builder and then calls build. The constructor copies the builder's fields into final
 * fields, so later changes to the builder do not affect instances already built.
 */
package oracle.bi.servicelcm_v2.domain;

import java.nio.file.Path;

public class BarImportSpecification extends BarSpecification {
    
    /**
     * Only the path is set, so the result has a null password and all three import flags true.
     */
    public static final BarImportSpecification fromPath(Path path) {
        Builder builder = new Builder();
        builder.setBarPath(path);
        return builder.build();
    }

    /**
     * Every flag defaults to true, so a part is skipped only when its setter is called with false.
     */
    public static class Builder extends BarSpecification.Builder {
        private boolean importRpd = true;
        private boolean importWebcat = true;
        private boolean importJazn = true;

        public void setImportRpd(boolean importRpd) {
            this.importRpd = importRpd;
        }

        public void setImportWebcat(boolean importWebcat) {
            this.importWebcat = importWebcat;
        }

        public void setImportJazn(boolean importJazn) {
            this.importJazn = importJazn;
        }

        @Override
        public BarImportSpecification build() {
            return new BarImportSpecification(this);
        }
    }

    private final boolean importRpd;
    private final boolean importWebcat;
    private final boolean importJazn;

    /**
     * The superclass constructor copies the path and password first; this constructor then copies
     * the three flags.
     */
    public BarImportSpecification(Builder builder) {
        super(builder);
        this.importJazn = builder.importJazn;
        this.importRpd = builder.importRpd;
        this.importWebcat = builder.importWebcat;
    }

    public boolean isImportRpd() {
        return importRpd;
    }

    public boolean isImportWebcat() {
        return importWebcat;
    }

    public boolean isImportJazn() {
        return importJazn;
    }
    
    @Override
    public String toString() {
        // Prints "<hidden>" in place of a set password and "null" when none was given, so the
        // password text never appears.
        return "BarImportSpecification [" +
            "barPath=" + barPath + ", " +
            "importRpd=" + importRpd + ", " +
            "importWebcat=" + importWebcat + ", " +
            "importJazn=" + importJazn + ", " +
            "rpdPassword=" + (rpdPassword == null ? null : "<hidden>") +
            "]";
    }
}
