/*
 * Fills a RecyclerView with one image cell per path string. Each cell is inflated from
 * creation_item, and its ImageView gets that path parsed as a Uri. The list is kept by reference,
 * so the item count and images always follow its current contents, and RecyclerView redraws only
 * after the adapter is notified.
 */
package app.gallery;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.Example.dslr.bokeh.camera.R;

import java.util.List;

public class CreationAdapter extends RecyclerView.Adapter<CreationAdapter.ViewHolder> {
    private final Context context;
    private final List<String> paths;

    public CreationAdapter(Context context, List<String> paths) {
        this.context = context;
        this.paths = paths;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the view itself; parent is passed so the
        // layout params from creation_item apply.
        return new ViewHolder(LayoutInflater.from(this.context).inflate(R.layout.creation_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // A plain file path parses to a Uri with no scheme, which ImageView.setImageURI loads as a
        // file path.
        holder.imageView.setImageURI(Uri.parse(this.paths.get(position)));
    }

    @Override
    public int getItemCount() {
        return this.paths.size();
    }

    /**
     * Holds the ImageView found once at creation, so binding does not call findViewById again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        ViewHolder(View view) {
            super(view);
            this.imageView = view.findViewById(R.id.creation_image);
        }
    }
}
