/*
 * Models a lottery box reply: a status code and message around a DataBean that holds a diamond
 * count, a prize log of plain strings, a list of diamond tiers and a list of fragment entries.
 * Each diamond tier nests its own list of PrizeBean entries, so the tree runs LotteryBoxBean,
 * DataBean, DiamondListBean, PrizeBean. No method computes anything: every getter returns its
 * field as stored, and every list field stays null until it is set.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class LotteryBoxBean implements Serializable {

	/**
	 * Code and message sit beside data, and nothing here ties a code value to whether data is
	 * present, so callers check data for null themselves.
	 */
	public int code;
	public String message;
	public DataBean data;

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public DataBean getData() {
		return data;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setData(DataBean data) {
		this.data = data;
	}

	/**
	 * Static nested class, so a DataBean can be created and filled without an enclosing
	 * LotteryBoxBean instance.
	 */
	public static class DataBean {
		public int diamondNum;
		/**
		 * Each prize log entry is a bare string with no further structure.
		 */
		public List<String> prizeLog;
		public List<DiamondListBean> diamondList;
		public List<FragmentListBean> fragmentList;

		public int getDiamondNum() {
			return diamondNum;
		}

		public List<String> getPrizeLog() {
			return prizeLog;
		}

		public List<DiamondListBean> getDiamondList() {
			return diamondList;
		}

		public List<FragmentListBean> getFragmentList() {
			return fragmentList;
		}

		public void setDiamondNum(int diamondNum) {
			this.diamondNum = diamondNum;
		}

		public void setPrizeLog(List<String> prizeLog) {
			this.prizeLog = prizeLog;
		}

		public void setDiamondList(List<DiamondListBean> diamondList) {
			this.diamondList = diamondList;
		}

		public void setFragmentList(List<FragmentListBean> fragmentList) {
			this.fragmentList = fragmentList;
		}

		/**
		 * One diamond tier with its id, its neednum and tenneednum counts and the prizes attached
		 * to it; the two counts are stored independently and no code derives one from the other.
		 */
		public static class DiamondListBean {
			public int id;
			public int neednum;
			public int tenneednum;
			public List<PrizeBean> prize;

			public int getId() {
				return id;
			}

			public int getNeednum() {
				return neednum;
			}

			public int getTenneednum() {
				return tenneednum;
			}

			public List<PrizeBean> getPrize() {
				return prize;
			}

			public void setId(int id) {
				this.id = id;
			}

			public void setNeednum(int neednum) {
				this.neednum = neednum;
			}

			public void setTenneednum(int tenneednum) {
				this.tenneednum = tenneednum;
			}

			public void setPrize(List<PrizeBean> prize) {
				this.prize = prize;
			}

			/**
			 * Here gid is an int, while FragmentListBean keeps gid as a String, so matching a
			 * prize to a fragment needs a conversion on one side.
			 */
			public static class PrizeBean {
				public int gid;
				public String giftname;
				public int num;
				/**
				 * rate, max and must are plain ints with no range checks, so any bounds depend on
				 * whoever fills them.
				 */
				public int rate;
				public int gifttype;
				public int max;
				public int must;
				public String des;

				public int getGid() {
					return gid;
				}

				public String getGiftname() {
					return giftname;
				}

				public int getNum() {
					return num;
				}

				public int getRate() {
					return rate;
				}

				public int getGifttype() {
					return gifttype;
				}

				public int getMax() {
					return max;
				}

				public int getMust() {
					return must;
				}

				public String getDes() {
					return des;
				}

				public void setGid(int gid) {
					this.gid = gid;
				}

				public void setGiftname(String giftname) {
					this.giftname = giftname;
				}

				public void setNum(int num) {
					this.num = num;
				}

				public void setRate(int rate) {
					this.rate = rate;
				}

				public void setGifttype(int gifttype) {
					this.gifttype = gifttype;
				}

				public void setMax(int max) {
					this.max = max;
				}

				public void setMust(int must) {
					this.must = must;
				}

				public void setDes(String des) {
					this.des = des;
				}
			}
		}

		/**
		 * Fragment entry that pairs neednum with mynum; both are stored as given and nothing in
		 * the class compares them.
		 */
		public static class FragmentListBean {
			public int id;
			public String gid;
			public int neednum;
			public int mynum;
			public String icon;
			public String giftname;
			public int num;

			public int getId() {
				return id;
			}

			public String getGid() {
				return gid;
			}

			public int getNeednum() {
				return neednum;
			}

			public int getMynum() {
				return mynum;
			}

			public String getIcon() {
				return icon;
			}

			public String getGiftname() {
				return giftname;
			}

			public int getNum() {
				return num;
			}

			public void setId(int id) {
				this.id = id;
			}

			public void setGid(String gid) {
				this.gid = gid;
			}

			public void setNeednum(int neednum) {
				this.neednum = neednum;
			}

			public void setMynum(int mynum) {
				this.mynum = mynum;
			}

			public void setIcon(String icon) {
				this.icon = icon;
			}

			public void setGiftname(String giftname) {
				this.giftname = giftname;
			}

			public void setNum(int num) {
				this.num = num;
			}
		}
	}
}
