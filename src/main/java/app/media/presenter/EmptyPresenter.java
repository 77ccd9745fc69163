/*
 * Implements Presenter with attach and detach that both do nothing.
 */
package app.media.presenter;

public class EmptyPresenter<T> implements Presenter<T> {

    @Override
    public void attach(T view) {
    }


    @Override
    public void detach() {
    }

}
