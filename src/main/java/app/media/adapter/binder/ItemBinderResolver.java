/*
 * Maps each item to its grouping class and to its binder.
 */
package app.media.adapter.binder;

@SuppressWarnings("unchecked")
public abstract class ItemBinderResolver<T> {

    public abstract Class resolveClass(T item);

    public abstract ItemViewBinder<T> resolveBinder(T item);

}
