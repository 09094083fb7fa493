package oracle.bi.servicelcm;

import java.util.Collections;
import java.util.List;

import oracle.bi.bar.app.ApplicationModule;

/**
 * Presents an application module of the BI archive engine through the v1 interface; every getter
 * reads the wrapped module on each call. Two BIModules are equal when their keys are equal, as a
 * pod holds at most one module per key.
 */
public class BIModule implements AnalyticApplicationModule {

    private final ApplicationModule module;

    public BIModule(ApplicationModule module) {
        if (module == null) {
            throw new IllegalArgumentException("module is null");
        }
        this.module = module;
    }

    @Override
    public String getKey() {
        return module.getKey();
    }

    @Override
    public String getDescription() {
        return module.getDescription();
    }

    @Override
    public String getModuleVersion() {
        return module.getModuleVersion();
    }

    /**
     * The engine's module carries no dependency data, so the list is always empty.
     */
    @Override
    public List<AnalyticApplicationModule> getRequires() {
        return Collections.emptyList();
    }

    @Override
    public int hashCode() {
        String key = getKey();
        return (key == null) ? 0 : key.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof BIModule))
            return false;
        String key = getKey();
        String otherKey = ((BIModule) obj).getKey();
        return (key == null) ? otherKey == null : key.equals(otherKey);
    }
}
