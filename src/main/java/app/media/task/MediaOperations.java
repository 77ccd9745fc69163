/*
 * Runs per-item media processing off the main thread and returns the items to a listener. start
 * copies the list into an array and executes an AsyncTask; MediaUtils processes photos and videos,
 * other types pass through unchanged, and the results keep the input order. Both the listener and
 * the application context are held weakly.
 */
package app.media.task;

import android.content.Context;
import android.os.AsyncTask;

import media.model.MediaItem;
import media.types.MediaType;
import media.picker.util.MediaUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MediaOperations {

    public static void start(Context context, OperationListener listener, List<MediaItem> items) {
        OperationTask operationTask = new OperationTask(context, listener);
        operationTask.execute(items.toArray(new MediaItem[items.size()]));
    }

    public interface OperationListener {

        void onOperationDone(ArrayList<MediaItem> items);

    }

    private static class OperationTask extends AsyncTask<MediaItem, Void, ArrayList<MediaItem>> {

        private final WeakReference<OperationListener> listenerRef;
        private final WeakReference<Context> contextRef;


        OperationTask(Context context, OperationListener listener) {
            this.listenerRef = new WeakReference<OperationListener>(listener);
            // Because the application context is taken, the task references no activity or view.
            this.contextRef = new WeakReference<>(context.getApplicationContext());
        }


        @Override
        protected ArrayList<MediaItem> doInBackground(MediaItem... params) {
            Context context = contextRef.get();
            if (context == null)
                return new ArrayList<MediaItem>(Arrays.asList(params));

            ArrayList<MediaItem> processedItems = new ArrayList<MediaItem>();
            for (MediaItem item : params) {
                MediaType mediaType = item.type;
                if (mediaType == MediaType.PHOTO)
                    MediaUtils.processWithConfig(context, item);
                else if (mediaType == MediaType.VIDEO)
                    MediaUtils.compressVideo(context, item);

                // Each item is added whether or not processing changed it.
                processedItems.add(item);
            }

            return processedItems;
        }


        @Override
        protected void onPostExecute(ArrayList<MediaItem> items) {
            super.onPostExecute(items);

            OperationListener listener = null;
            if (listenerRef != null)
                listener = listenerRef.get();

            // If nothing else references the listener it may be collected, and the results are
            // then dropped.
            if (listener != null)
                listener.onOperationDone(items);
        }

    }

}
