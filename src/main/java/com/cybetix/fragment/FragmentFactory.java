package com.cybetix.fragment;

import java.util.HashMap;

/**
 * fragment工厂
 */
public class FragmentFactory {
	private static final int TAB_CROWD=1;
	private static final int TAB_PLAY=0;
	private static final int TAB_HOT=2;
	private static final int TAB_NOWATCH=3;
	private static final int TAB_YESWATCH=4;
	static HashMap<Integer, BaseFragment> mHashMap = new HashMap<Integer, BaseFragment>();

	/**
	 * 此方法通过一个指定的position请求获取对应Fragment
	 * @param position 指定Fragment
	 */
	public static BaseFragment getFragment(int position) {
		
		BaseFragment Fragment = mHashMap.get(position);
		
		if (Fragment == null) {
			switch (position) {
			case TAB_PLAY:
				Fragment=new BePlayingMovieFragment();
				break;
			case TAB_CROWD:
			 Fragment=new CrowdfundingMovieFragment();
				break;
			case TAB_HOT:
			 Fragment=new HotMovieFragment();
				break;
			case TAB_NOWATCH:
			 Fragment=new NoWatchFilmFragment();
				break;
			case TAB_YESWATCH:
			Fragment=new WatchFilmFragment();
				break;
			}

		}
		mHashMap.put(position, Fragment);
		return Fragment;
	}
}
