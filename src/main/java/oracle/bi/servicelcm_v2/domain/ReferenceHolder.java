/*
 * Declares, for a type that holds Reference objects, how to list all of them, look one up by its
 * string key, and add, update or delete one.
 */
package oracle.bi.servicelcm_v2.domain;

import java.util.Collection;

import oracle.bi.servicelcm_v2.domain.reference.Reference;

public interface ReferenceHolder {
    public Collection<Reference> getAllReferences();
    public Reference getReference(String referenceKey);
    public void addReference(Reference reference);
    public void updateReference(Reference reference);
    public void deleteReference(String key);    
}
