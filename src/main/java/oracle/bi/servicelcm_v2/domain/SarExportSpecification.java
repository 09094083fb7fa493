/*
 * A SAR export specification; it takes all of its path and password handling from
 * SarSpecification.
 */
package oracle.bi.servicelcm_v2.domain;

import java.nio.file.Path;

public class SarExportSpecification extends SarSpecification {

    public SarExportSpecification(Path path, char[] rpdPassword) {
        super(path, rpdPassword);
    }

}
