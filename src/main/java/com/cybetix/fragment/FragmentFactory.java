/*
 * Hands out one fragment per tab position, creating it on the first request and caching it so that
 * later calls for the same position return the same instance.
 */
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
	/**
	 * The cache is static, so it outlives any single screen and is shared by every caller.
	 */
	static HashMap<Integer, BaseFragment> mHashMap = new HashMap<Integer, BaseFragment>();

	/**
	 * 此方法通过一个指定的position请求获取对应Fragment
	 * @param position 指定Fragment
	 */
	public static BaseFragment getFragment(int position) {
		
		BaseFragment fragment = mHashMap.get(position);
		
		if (fragment == null) {
			switch (position) {
			case TAB_PLAY:
				fragment=new BePlayingMovieFragment();
				break;
			case TAB_CROWD:
			 fragment=new CrowdfundingMovieFragment();
				break;
			case TAB_HOT:
			 fragment=new HotMovieFragment();
				break;
			case TAB_NOWATCH:
			 fragment=new NoWatchFilmFragment();
				break;
			case TAB_YESWATCH:
			fragment=new WatchFilmFragment();
				break;
			}

		}
		mHashMap.put(position, fragment);
		return fragment;
	}
}
