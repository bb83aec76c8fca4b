/*
 * Shows a fixed list of levels. The view is built once, two string arrays are read from resources,
 * and LevelAdapter pairs each position with an icon, a description and a coin text. The back
 * button finishes the host activity.
 */
package com.ixvavel.sixninexiu.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ixvavel.sixninexiu.R;

import com.ixvavel.sixninexiu.common.util.Utils;

public class LevelExplainFragment extends Fragment {

	   public View rootView;
	
	   public TextView title;
	   public ListView listview_level;
	   public String[] level_coin;
	   public String[] level_describe;
	   public View headView;
	
	   @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	    }
	   @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	        // Inflating, binding and loading run only on the first call; later calls return the
	        // same view, which onDestroyView has detached.
	        if (rootView == null) {
	            rootView = inflater.inflate(R.layout.level_explain_fragment_layout, container, false);
	            listview_level=(ListView) rootView.findViewById(R.id.listview_level);
	            initTitl(rootView);
	            initData();
	        } 
	        return rootView;
		 }

	 /**
	  * Both arrays must be loaded before the adapter is set, since getCount and getView read them.
	  */
	 private void initData() {
		 level_coin = getActivity().getResources().getStringArray(R.array.level_coin);
		 level_describe = getActivity().getResources().getStringArray(R.array.level_describe);
		 listview_level.setAdapter(new LevelAdapter());
			
	}
	private void initTitl(View root) {
		title = (TextView) root.findViewById(R.id.title);
		title.setText("等级说明");
		View leftbtn= root.findViewById(R.id.left_btn);
		leftbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getActivity() != null) {
					getActivity().finish();
				}
			}
		});
	}
	
     @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the retained view from its parent so it can be added again by the next
        // onCreateView.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
    }
     /**
      * Holds the three child views of a row, so a recycled row skips findViewById.
      */
     public class ViewHolder{
    	 public ImageView leve_icon;
    	 public TextView leve_index;
    	 public TextView leve_coin;
    }
    public class LevelAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// The row count follows level_coin only, so level_describe must have at least as many
			// entries as level_coin.
			return level_coin != null ? level_coin.length:0;
		}

		@Override
		public Object getItem(int position) {
			// No item object is exposed; getView reads the arrays by position directly.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A null convertView means a new row, so it is inflated and a holder is stored as its
			// tag; otherwise the holder is taken back from the tag.
			if (convertView == null) {
	            holder = new ViewHolder();
	            convertView = View.inflate(getActivity(), R.layout.ns_level_explain_item, null);
	            
	            holder.leve_icon = (ImageView)convertView.findViewById(R.id.leve_icon);
	            holder.leve_index = (TextView)convertView.findViewById(R.id.leve_index);
	            holder.leve_coin = (TextView)convertView.findViewById(R.id.leve_coin);
	            convertView.setTag(holder);
	        }else{
	        	holder = (ViewHolder)convertView.getTag();
	        }
			// Positions start at 0 but levels at 1, so row 0 passes the string "1" for the icon.
			Utils.setHostLevel(position+1+"", holder.leve_icon);
			holder.leve_index.setText(level_describe[position]);
			holder.leve_coin.setText(level_coin[position]);
			
			return convertView;
		}
    	
    }
}
