/*
 * Lists Bean_Osce entries as selectable rows showing subject, category, station, usage count,
 * duration and description. Every field is written through CommonTools.ifNULL, not set directly. A
 * choice button is shown on each row, but the row itself handles the selection: taps and long
 * presses go to the OnItemClickListener, which receives the position and the whole list.
 */
package zwhy.com.xiaoyunyun.Adapter.TestAdapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

import zwhy.com.xiaoyunyun.Bean.Bean_Osce;
import zwhy.com.xiaoyunyun.R;
import zwhy.com.xiaoyunyun.Tools.CommonTools;

public class TestCenterChoiceAdapter extends RecyclerView.Adapter<TestCenterChoiceAdapter.MyViewHolder> {
	private LayoutInflater mInflater;
	private List<Bean_Osce> mDatas;
	private Context mcontext;

	private OnItemClickListener mOnItemClickListener;

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.mOnItemClickListener = listener;
	}

	public TestCenterChoiceAdapter(Context context, List<Bean_Osce> datas) {
		this.mcontext = context;
		// The list is shared with the caller, not copied; getItemCount and binding both read it
		// live.
		this.mDatas = datas;
		mInflater = LayoutInflater.from(context);
	}
	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = mInflater.inflate(R.layout.item_testcenterchoice_list, parent, false);
		return new MyViewHolder(view);
	}

	@Override
	public void onBindViewHolder(final MyViewHolder holder, final int position) {

		RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
		holder.itemView.setLayoutParams(lp);

		final Bean_Osce bo = mDatas.get(position);
		// The views are passed together with their raw bean values, so how null is shown is left
		// to CommonTools.ifNULL.
		CommonTools.ifNULL(holder.subjectName, bo.subjectName);
		CommonTools.ifNULL(holder.categoryName, bo.categoryName);
		CommonTools.ifNULL(holder.stationName, bo.stationName);
		CommonTools.ifNULL(holder.usageCount, bo.usageCount);
		CommonTools.ifNULL(holder.testDuration, bo.testDuration);
		CommonTools.ifNULL(holder.description, bo.description);
		// Click handling exists only if a listener was set before binding; without one, tapping a
		// row does nothing.
		if (mOnItemClickListener!=null){
			//回调点击事件
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Passes the bind-time position and the full list so the receiver can fetch
					// the chosen Bean_Osce.
					mOnItemClickListener.OnItemClick(holder.itemView,position,mDatas);
				}
			});
			holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					mOnItemClickListener.OnItemLongClick(holder.itemView,position);
					// The long press is reported but not consumed, so a click can follow it.
					return false;
				}
			});
		}

	}

	@Override
	public int getItemCount() {
		return mDatas.size();
	}

	class MyViewHolder extends RecyclerView.ViewHolder {

		private TextView subjectName;
		private Button choice;
		private TextView categoryName;
		private TextView stationName;
		private TextView usageCount;
		private TextView testDuration;
		private TextView description;

		public MyViewHolder(View itemView) {
			super(itemView);

			subjectName = (TextView) itemView.findViewById(R.id.subjectName);
			choice = (Button) itemView.findViewById(R.id.choice);
			// A non-clickable button does not consume the touch, so a tap on it reaches the row's
			// item click listener. Calling setOnClickListener on it later would make it clickable
			// again and stop this.
			choice.setClickable(false);
			categoryName = (TextView) itemView.findViewById(R.id.categoryName);
			stationName = (TextView) itemView.findViewById(R.id.stationName);
			usageCount = (TextView) itemView.findViewById(R.id.usageCount);
			testDuration = (TextView) itemView.findViewById(R.id.testDuration);
			description = (TextView) itemView.findViewById(R.id.description);

		}
	}


	/**
	 * 声明TestCenterChoiceAdapter里面的点击事件的接口
	 */
	public  interface  OnItemClickListener{
		public void OnItemClick(View v, int position, List<Bean_Osce> mDatas);

		//长按
		void OnItemLongClick(View view, int postion);
	}
}
