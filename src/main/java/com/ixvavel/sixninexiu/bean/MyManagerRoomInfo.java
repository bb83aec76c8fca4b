/*
 * Wraps a paged response: a code and message around a DataBean that holds paging counters and one
 * page of RoomListBean rows. All three classes implement Serializable, so the whole tree can go
 * through Java serialization. Each is a plain holder whose accessors read and write public fields
 * with no checks.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class MyManagerRoomInfo implements Serializable{

	/**
	 * Fixed for the outer class only. DataBean and RoomListBean declare none, so the JVM derives
	 * theirs from their structure, and any field change there alters it.
	 */
	public static final long serialVersionUID = 1L;

	public int code;
	public String message;
	public DataBean data;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public DataBean getData() {
		return data;
	}

	public void setData(DataBean data) {
		this.data = data;
	}

	public static class DataBean implements Serializable {

		/**
		 * Nothing ties nowPage, totalPage, totalRow and the size of list together. Each holds what
		 * was assigned, so callers that page through results must check them against each other
		 * themselves.
		 */
		public int nowPage;
		public int totalPage;
		public int totalRow;
		public List<RoomListBean> list;

		public int getNowPage() {
			return nowPage;
		}

		public void setNowPage(int nowPage) {
			this.nowPage = nowPage;
		}

		public int getTotalPage() {
			return totalPage;
		}

		public void setTotalPage(int totalPage) {
			this.totalPage = totalPage;
		}

		public int getTotalRow() {
			return totalRow;
		}

		public void setTotalRow(int totalRow) {
			this.totalRow = totalRow;
		}

		public List<RoomListBean> getList() {
			return list;
		}

		public void setList(List<RoomListBean> list) {
			this.list = list;
		}

		public static class RoomListBean implements Serializable {
			/**
			 rid	主播rid	string
			 nickname	昵称	string
			 headimage	头像	string
			 headimage120	头像中图	string
			 level	等级	int
			 opentime	开播时长（秒）	int
			 timestr	开播时长（时分）	string
			 roomtype	房间类型：1 PC直播 2 原生PC横屏 3 原生PC竖屏 4 原生手机横屏 5 原生手机竖屏 6 外部直播	int
			 follownum	关注数
			 */

			public String rid;
			public String nickname;
			public String headimage;
			public String headimage120;
			public int level;
			/**
			 * opentime and timestr are stored separately, and neither is computed from the other.
			 * If they must agree, the caller converts; for example, 3725 seconds is 1 hour 2
			 * minutes.
			 */
			public int opentime;
			public String timestr;
			public int roomtype;
			public int follownum ;
			/**
			 * A String that the field note above does not cover. It is null until set.
			 */
			public String status;

			public int getFollownum() {
				return follownum;
			}

			public void setFollownum(int follownum) {
				this.follownum = follownum;
			}

			public String getRid() {
				return rid;
			}

			public void setRid(String rid) {
				this.rid = rid;
			}

			public String getNickname() {
				return nickname;
			}

			public void setNickname(String nickname) {
				this.nickname = nickname;
			}

			public String getHeadimage() {
				return headimage;
			}

			public void setHeadimage(String headimage) {
				this.headimage = headimage;
			}

			public String getHeadimage120() {
				return headimage120;
			}

			public void setHeadimage120(String headimage120) {
				this.headimage120 = headimage120;
			}

			public int getLevel() {
				return level;
			}

			public void setLevel(int level) {
				this.level = level;
			}

			public int getOpentime() {
				return opentime;
			}

			public void setOpentime(int opentime) {
				this.opentime = opentime;
			}

			public String getTimestr() {
				return timestr;
			}

			public void setTimestr(String timestr) {
				this.timestr = timestr;
			}

			public int getRoomtype() {
				return roomtype;
			}

			public void setRoomtype(int roomtype) {
				this.roomtype = roomtype;
			}

			public String getStatus() {
				return status;
			}

			public void setStatus(String status) {
				this.status = status;
			}
		}
	}
}
