/*
 * Carries one task entry as five String fields, each with a getter and setter. Unlike most
 * neighbouring beans it does not implement Serializable.
 */
package com.ixvavel.sixninexiu.bean;

public class TaskInfo {
	public String taskid;
	/**
	 * finish, draw and give_num are kept as text. Any caller needing numbers must parse them and
	 * handle null or non-numeric values itself.
	 */
	public String finish;
	public String draw;
	public String task_title;
	public String give_num;

	public String getDraw() {
		return draw;
	}

	public String getFinish() {
		return finish;
	}

	public String getGive_num() {
		return give_num;
	}

	public String getTask_title() {
		return task_title;
	}

	public String getTaskid() {
		return taskid;
	}

	public void setDraw(String draw) {
		this.draw = draw;
	}

	public void setFinish(String finish) {
		this.finish = finish;
	}

	public void setGive_num(String give_num) {
		this.give_num = give_num;
	}

	public void setTask_title(String task_title) {
		this.task_title = task_title;
	}

	public void setTaskid(String taskid) {
		this.taskid = taskid;
	}

}
