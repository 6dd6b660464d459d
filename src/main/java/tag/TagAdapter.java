/*
 * Shows a list of tags in a RecyclerView, inflating each row from a caller-supplied layout or a
 * default one. When the row layout contains a swipe-reveal layout, tapping the row toggles it, and
 * the edit and delete buttons close it before handing the tag to the listener. A shared
 * ViewBinderHelper keyed by tag name keeps at most one row open and restores the open state on
 * recycled views. Selection is read per adapter position from a SparseBooleanArray and shown
 * through the activated state and an optional check image.
 */
package tag;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.chauthai.swipereveallayout.ViewBinderHelper;
import com.ixreren.android.R;
import com.ixreren.android.models.Tag;

import java.util.List;

public class TagAdapter extends RecyclerView.Adapter<TagAdapter.TagViewHolder> {

    public List<Tag> tags;
    public Context context;

    private TagListener listener;
    private int layoutResId;
    private SparseBooleanArray selectedPositions;
    /**
     * This one helper is shared by all holders, which is what lets it close the previously open
     * row when another row opens.
     */
    private ViewBinderHelper viewBinderHelper = new ViewBinderHelper();

    public TagAdapter(@NonNull Context context, @NonNull List<Tag> tags, TagListener listener) {
        this(context, tags, R.layout.tag_item_adapter,listener);
    }

    public TagAdapter(@NonNull Context context, @NonNull List<Tag> tags, int layoutResId, TagListener listener) {
        // With open-only-one set, opening one row closes any row that was open.
        viewBinderHelper.setOpenOnlyOne(true);

        this.context = context;
        this.tags = tags;
        this.layoutResId = layoutResId;
        this.listener = listener;
        this.selectedPositions = new SparseBooleanArray();
    }

    @NonNull
    @Override
    public TagViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing false for attachToRoot leaves attaching the view to the RecyclerView, which
        // requires that.
        View view = LayoutInflater.from(context).inflate(layoutResId,parent,false);
        return new TagViewHolder(context, view);
    }

    @Override
    public void onBindViewHolder(@NonNull TagViewHolder holder, int position) {
        holder.bind(tags.get(position));
    }

    @Override
    public int getItemCount() {
        return tags.size();
    }

    /**
     * The swipe layout, its buttons and the check image are looked up by id and may be null when
     * the chosen layout lacks them. bind checks swipeLayout and checkImage before using them.
     */
    class TagViewHolder extends RecyclerView.ViewHolder {

        private TextView nameText;
        private ImageView checkImage;
        private View separator;
        private SwipeRevealLayout swipeLayout;
        private View mainView;
        private View editButton;
        private View deleteButton;

        public TagViewHolder(@NonNull Context context, @NonNull View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tagName);
            checkImage = itemView.findViewById(R.id.tagCheckImage);
            separator = itemView.findViewById(R.id.listSeparator);
            swipeLayout = itemView.findViewById(R.id.swipeRevealLayout);
            mainView = itemView.findViewById(R.id.main);
            editButton = itemView.findViewById(R.id.edit);
            deleteButton = itemView.findViewById(R.id.delete);
        }

        /**
         * Tapping the row toggles the reveal with animation, so the buttons can be reached without
         * swiping.
         */
        private void onMainClick(View v) {
            if (swipeLayout.isClosed()){
                swipeLayout.open(true);
            }else {
                swipeLayout.close(true);
            }
        }

        /**
         * With no listener set, a tap on edit or delete does nothing and the row stays open.
         */
        private void onEditClick(final Tag tag, View v) {
            if (listener!=null){
                swipeLayout.close(true);
                listener.onTagEdit(tag);
            }
        }

        private void onDeleteClick(final Tag tag, View v) {
            if (listener!=null){
                swipeLayout.close(true);
                listener.onTagDelete(tag);
            }
        }

        public void bind(final Tag tag) {

            if (swipeLayout != null) {

                // Open state is remembered by tag name, so two tags with the same name share it.
                viewBinderHelper.bind(swipeLayout, tag.getName());

                mainView.setOnClickListener(this::onMainClick);
                editButton.setOnClickListener(v -> onEditClick(tag, v));
                deleteButton.setOnClickListener(v -> onDeleteClick(tag, v));
            }

            nameText.setText(tag.getName());
            // The first row hides its separator, and every other row shows one.
            separator.setVisibility(getAdapterPosition() == 0 ? View.INVISIBLE : View.VISIBLE);
            // A position with no entry counts as unselected.
            boolean isSelected = selectedPositions.get(getAdapterPosition(), false);
            itemView.setActivated(isSelected);

            if (checkImage != null) {
                checkImage.setVisibility(isSelected ? View.VISIBLE : View.GONE);
            }
        }
    }




    public interface TagListener{

        void onTagEdit(Tag tag);

        void onTagDelete(Tag tag);
    }
}
