/*
 * Hands out one shared factory whose threads run the given store and are named Validation Store.
 */
package hec.dataui.tx;

public final class ValidationStoreThreadUtil {

    private static final IValidationStoreThreadFactory FACTORY = store -> new Thread(store, "Validation Store");

    public static IValidationStoreThreadFactory getValidationStoreThreadFactory() {
        return FACTORY;
    }
}
