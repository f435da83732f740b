/*
 * Collects Disposables so they can be disposed together. The volatile disposed flag is read before
 * locking, so calls after disposal skip the monitor, and it is checked again under the lock. Once
 * disposed, the container disposes newly added items at once. On dispose, the list is detached
 * under the lock but its items are disposed outside it.
 */
package rx.disposable;

import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.internal.util.ExceptionHelper;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import util.UtilsKt;

public final class CompositeDisposable implements Disposable, DisposableContainer {
    /**
     * Created on the first add and set to null on dispose; reads and writes happen only while
     * holding this object's monitor.
     */
    public LinkedList<Disposable> disposables;
    public volatile boolean disposed;

    public CompositeDisposable() {
    }

    @Override
    public boolean add(Disposable disposable) {
        if (!disposed) {
            synchronized (this) {
                if (!disposed) {
                    LinkedList<Disposable> list = disposables;
                    if (list == null) {
                        list = new LinkedList<>();
                        disposables = list;
                    }

                    list.add(disposable);
                    return true;
                }
            }
        }

        // Reached only when the container is already disposed. The item is disposed right away,
        // and false tells the caller it was not kept.
        disposable.dispose();
        return false;
    }

    @Override
    public boolean remove(Disposable disposable) {
        // Only an item that was actually in the list is disposed; an item that was never added is
        // left untouched.
        if (delete(disposable)) {
            disposable.dispose();
            return true;
        }
        return false;
    }

    /**
     * Removes without disposing. Returns false if the container is already disposed or the item is
     * absent, and throws on a null item.
     */
    @Override
    public boolean delete(Disposable disposable) {
        if (disposable == null) {
            throw new NullPointerException("Disposable item is null");
        }
        if (disposed) {
            return false;
        }
        synchronized (this) {
            if (disposed) {
                return false;
            }

            LinkedList<Disposable> list = disposables;
            return list != null && list.remove(disposable);
        }
    }

    @Override
    public void dispose() {
        if (disposed) {
            return;
        }
        List<Disposable> set;
        synchronized (this) {
            if (disposed) {
                return;
            }
            disposed = true;
            set = disposables;
            disposables = null;
        }

        // Runs outside the lock, so the items' dispose code never runs while this monitor is held.
        dispose(set);
    }

    void dispose(List<Disposable> set) {
        if (set == null) {
            return;
        }
        List<Throwable> errors = null;
        // Every item is disposed even if earlier ones throw. Each error goes to rethrowFatal and,
        // if it returns, is collected. One error is rethrown through wrapOrThrow, and two or more
        // as a CompositeException.
        for (Disposable o : set) {
            try {
                o.dispose();
            } catch (Throwable ex) {
                UtilsKt.rethrowFatal(ex);
                if (errors == null) {
                    errors = new ArrayList<>();
                }
                errors.add(ex);
            }
        }
        if (errors == null) {
            return;
        }
        if (errors.size() == 1) {
            throw ExceptionHelper.wrapOrThrow(errors.get(0));
        }
        throw new CompositeException(errors);
    }

    @Override
    public boolean isDisposed() {
        return disposed;
    }
}
