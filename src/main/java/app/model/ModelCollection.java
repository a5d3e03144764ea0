/*
 * Supplies an empty REST contract on each call, which subclasses fill with their own routes on top
 * of the collection base.
 */
package app.model;

import app.core.BaseModel;
import app.core.ModelCollectionBase;
import app.core.rest.Contract;

public class ModelCollection<T extends BaseModel> extends ModelCollectionBase<T> {

    public ModelCollection(String className, Class<T> persistentClass) {
        super(className, persistentClass);
    }

    public Contract createContract() {
        return new Contract();
    }
}
