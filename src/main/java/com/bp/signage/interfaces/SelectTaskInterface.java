package com.bp.signage.interfaces;

/**
 * Callback that receives a custom task id as an int.
 */
public interface SelectTaskInterface {

	void selectTask(int customTaskId);
}
