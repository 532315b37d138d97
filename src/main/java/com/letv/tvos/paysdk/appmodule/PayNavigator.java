package com.letv.tvos.paysdk.appmodule;

/**
 * The host of a pay fragment: it shows another of its screens in place of the current one.
 */
public interface PayNavigator {

	/**
	 * @param which the screen to show
	 * @param addToBackStack whether Back returns to the current screen
	 */
	void replaceFragment(int which, boolean addToBackStack);
}
