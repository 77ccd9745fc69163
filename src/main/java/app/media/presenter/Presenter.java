/*
 * Contract for objects that attach to a view and later detach.
 */
package app.media.presenter;

public interface Presenter<T> {

    void attach(T view);

    void detach();

}
