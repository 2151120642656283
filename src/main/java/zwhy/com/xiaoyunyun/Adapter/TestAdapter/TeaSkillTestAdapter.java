/*
 * Shows Bean_Osce entries as compact rows with test name, time and a status label derived from an
 * uppercase status code. Rows forward taps and long presses to an optional OnItemClickListener,
 * attached during binding in the same way as the other test adapters here.
 */
package zwhy.com.xiaoyunyun.Adapter.TestAdapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import zwhy.com.xiaoyunyun.Bean.Bean_Osce;
import zwhy.com.xiaoyunyun.R;

public class TeaSkillTestAdapter extends RecyclerView.Adapter<TeaSkillTestAdapter.MyViewHolder> {
	private LayoutInflater mInflater;
	private List<Bean_Osce> mDatas;
	private  List<Bean_Osce> originalList ;
	private Context mcontext;

	private TeaSkillTestAdapter.OnItemClickListener mOnItemClickListener;

	public void setOnItemClickListener(TeaSkillTestAdapter.OnItemClickListener listener) {
		this.mOnItemClickListener = listener;
	}

	public TeaSkillTestAdapter(Context context, List<Bean_Osce> datas) {
		this.mcontext = context;
		// Keeps the caller's list itself, so changes to it must be followed by an adapter
		// notification.
		this.mDatas = datas;
		mInflater = LayoutInflater.from(context);
	}
	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = mInflater.inflate(R.layout.item_teaskill_item, parent, false);
		return new MyViewHolder(view);
	}

	@Override
	public void onBindViewHolder(final MyViewHolder holder, final int position) {
		RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
		holder.itemView.setLayoutParams(lp);

		final Bean_Osce bo = mDatas.get(position);
		holder.testName.setText(bo.testName);

		// The time is written as given, with no filtering of null or "null" as in
		// TeaOnlineAdapter.
		holder.testTime.setText(bo.testTime);

		//考试状态
		if ("STARTED".equals(bo.testStatus)){
			holder.testStatus.setText("开始考试");
		}else if ("COMPLETED".equals(bo.testStatus)){
			holder.testStatus.setText("考试结束");
		}else if ("PREORDERED".equals(bo.testStatus)){
			holder.testStatus.setText("已排考");
		}else if ("RELEASED".equals(bo.testStatus)){
			holder.testStatus.setText("已发布");
		}else if ("PLANNING".equals(bo.testStatus)){
			holder.testStatus.setText("计划中");
		}else {
			holder.testStatus.setText("");
		}


		// Only rows bound after setOnItemClickListener get click handling.
		if (mOnItemClickListener!=null){
			//回调点击事件
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mOnItemClickListener.OnItemClick(holder.itemView,position,mDatas);
				}
			});
			holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					mOnItemClickListener.OnItemLongClick(holder.itemView,position);
					// false leaves the long press unconsumed, so a normal click may also follow on
					// release.
					return false;
				}
			});
		}

	}

	@Override
	public int getItemCount() {
		return mDatas.size();
	}

	/**
	 * Caches the three text views of item_teaskill_item for reuse across binds.
	 */
	class MyViewHolder extends RecyclerView.ViewHolder {
		TextView testName;
		TextView testStatus;
		TextView testTime;

		public MyViewHolder(View itemView) {
			super(itemView);
			testName = (TextView) itemView.findViewById(R.id.test_name);
			testStatus = (TextView) itemView.findViewById(R.id.testStatus);
			testTime = (TextView) itemView.findViewById(R.id.test_time);
		}
	}


	/**
	 * 声明TeaSkillTestAdapter里面的点击事件的接口
	 */
	public  interface  OnItemClickListener{
		public void OnItemClick(View v, int position, List<Bean_Osce> mDatas);

		//长按
		void OnItemLongClick(View view, int postion);
	}
}
