/*
 * Binds Bean_Osce test papers into rows showing paper name, category, subject and total score,
 * each written through CommonTools.ifNULL. Its click callback type is
 * StationsNumListAdapter.OnItemClickListener, not the interface nested at the end of this class,
 * so callers register a listener of that type. The listener is attached to each row during
 * binding, and only when it is set before that row is bound.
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
import zwhy.com.xiaoyunyun.Tools.CommonTools;

public class TestPapersNumberAdapter extends RecyclerView.Adapter<TestPapersNumberAdapter.MyViewHolder> {
	private LayoutInflater mInflater;
	/**
	 * Refers to the caller's list, so updates require an adapter notification to show.
	 */
	private List<Bean_Osce> mDatas;
	private  Context mcontext;

	private StationsNumListAdapter.OnItemClickListener mOnItemClickListener;

	public void setOnItemClickListener(StationsNumListAdapter.OnItemClickListener listener) {
		this.mOnItemClickListener = listener;
	}

	public TestPapersNumberAdapter(Context context, List<Bean_Osce> datas) {
		this.mcontext = context;
		this.mDatas = datas;
		mInflater = LayoutInflater.from(context);
	}
	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = mInflater.inflate(R.layout.item_testpapersnumber_list, parent, false);
		return new MyViewHolder(view);
	}

	@Override
	public void onBindViewHolder(final MyViewHolder holder, final int position) {

		RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
		holder.itemView.setLayoutParams(lp);

		final Bean_Osce bo = mDatas.get(position);
		CommonTools.ifNULL(holder.paperName, bo.paperName);  //试卷名字
		CommonTools.ifNULL(holder.categoryName, bo.categoryName);  // 类别名字
		CommonTools.ifNULL(holder.subjectName, bo.subjectName);
		// String.valueOf never returns null, so ifNULL always gets text here: a score of 85
		// becomes "85", and an object field that is null becomes the text "null".
		CommonTools.ifNULL(holder.totalScore, String.valueOf(bo.totalScore));


		// Rows bound before a listener is set keep no click handling.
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
					// Not consuming the long press lets Android also deliver a normal click on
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
	 * Caches the four text views of item_testpapersnumber_list.
	 */
	class MyViewHolder extends RecyclerView.ViewHolder {

		private TextView paperName;
		private TextView categoryName;
		private TextView subjectName;
		private TextView totalScore;

		public MyViewHolder(View itemView) {
			super(itemView);
			paperName = (TextView) itemView.findViewById(R.id.paperName);
			categoryName = (TextView) itemView.findViewById(R.id.categoryName);
			subjectName = (TextView) itemView.findViewById(R.id.subjectName);
			totalScore = (TextView) itemView.findViewById(R.id.totalScore);

		}
	}


	/**
	 * 声明TestPapersNumberAdapter里面的点击事件的接口
	 */
	public  interface  OnItemClickListener{
		public void OnItemClick(View v, int position, List<Bean_Osce> mDatas);

		//长按
		void OnItemLongClick(View view, int postion);
	}
}
