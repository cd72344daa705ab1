/*
 * Shows a sectioned list in which each section is a header row followed by its item rows, with
 * counts and views supplied by a DataSource. The adapter flattens the sections into list positions
 * and maps each position back to a (section, row) IndexPath, using row -1 for a section header.
 * Clicks go through the same mapping before being passed to the Delegate. Field and instance
 * initializers attach the adapter before any constructor body runs init().
 */
package rocks.wildmud.libs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

public class WListView extends ListView {

    public WListView(Context context) {
        super(context);
        init();
    }
	
	@Override
	public void addHeaderView(View v) {
		// Detaching the adapter and setting it again makes ListView wrap it again together with
		// the new view; the field adapter is reattached even if a different adapter had been set.
		if(this.getAdapter() != null){
			this.setAdapter(null);
		}
		super.addHeaderView(v);
		this.setAdapter(adapter);
	}


	@Override
	public void addFooterView(View v) {
		if(this.getAdapter() != null){
			this.setAdapter(null);
		}
		super.addFooterView(v);
		this.setAdapter(adapter);
	}

	public WListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init(){
        this.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The delegate also receives header rows, whose row index is -1. Views added with
                // addHeaderView come before the adapter's rows, so they are taken off the position.
                if(delegate != null)
                    delegate.didSelectRowAtIndexPath(v, adapter.indexPathForPosition(position - getHeaderViewsCount()));
            }
        });
    }


    public Delegate delegate = null;
    public DataSource dataSource = null;

    /**
     * Assigning the public field directly skips this refresh, so reloadData must then be called.
     */
    public void setDataSource(DataSource dataSource) {
        this.dataSource = dataSource;
        this.adapter.notifyDataSetChanged();
    }

    public void reloadData(){
        this.adapter.notifyDataSetChanged();
    }
	
	public abstract class WMBaseAdapter extends BaseAdapter {
		public abstract IndexPath indexPathForPosition(int position);
	}

    public WMBaseAdapter adapter = new WMBaseAdapter() {


        @Override
        public IndexPath indexPathForPosition(int position) {
            // Zero sections means a flat list with no header rows, read as section 0. Otherwise
            // each section takes childCount+1 positions: with 2 and 3 rows, position 4 skips
            // section 0 (4-3=1) and maps to row 0 of section 1, and positions past the total give
            // null.
            int sectionCount = dataSource.numberOfSectionsInListView(this); 
            if(sectionCount == 0)
                return  IndexPath.instance(0,position);
            for (int section=0;section<sectionCount;section++)
            {
                int childCount = dataSource.numberOfRowsInSection(this,section);
                if(position == 0)
                    return IndexPath.instance(section,-1); //Section Row
                else if(position != 0 && childCount!=0 && (position < childCount+1))
                    return IndexPath.instance(section,position -1); //Item Row
                else
                    position -= childCount+1;
            }
            return null;
        }

        @Override
        public int getCount() {
            if(dataSource == null)
                return 0;
            else if(dataSource.numberOfSectionsInListView(this) == 0)
                return  dataSource.numberOfRowsInSection(this,0);
            else
            {
                // each section adds one header row
                int total = 0;
                // Must agree with indexPathForPosition: sections of 2 and 3 rows give 3+4=7
                // positions, and each position below 7 maps to a header or an item row.
                for(int idx=0;idx < dataSource.numberOfSectionsInListView(this);idx++)
                    total += dataSource.numberOfRowsInSection(this,idx)+1;
                return total; 
            }
            
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            IndexPath indexPath = indexPathForPosition(position);
            // A negative row marks a section header; parent is this list, so the cast holds.
            return (indexPath.row < 0) ? dataSource.getSectionView((WListView)parent,convertView,indexPath.section) : dataSource.getItemView((WListView)parent,convertView,indexPath);
        }


    };

	{
		// Runs in every constructor after super() and the field initializers, so the adapter
		// exists before init() or any header call.
		this.setAdapter(adapter);
	}

    public interface Delegate
    {
        void didSelectRowAtIndexPath(View v, IndexPath indexPath);
    }

    public interface DataSource
    {
        /**
         * Returning 0 switches to the flat layout, where numberOfRowsInSection is asked only about
         * section 0.
         */
        int numberOfSectionsInListView(WMBaseAdapter adapter);
        int numberOfRowsInSection(WMBaseAdapter adapter,int section);
        View getSectionView(WListView listView, View convertView, int section);
        View getItemView(WListView listView, View convertView, IndexPath indexPath);
    }
}
