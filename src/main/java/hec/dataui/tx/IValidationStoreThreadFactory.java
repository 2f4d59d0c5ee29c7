/*
 * Makes the thread that ValidationDataSource starts to run a store.
 */
package hec.dataui.tx;

public interface IValidationStoreThreadFactory {

    Thread createStoreThread(Runnable store);
}
