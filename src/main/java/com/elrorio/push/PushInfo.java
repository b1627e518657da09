/*
 * Holds one scheduled notification and orders entries so a TreeSet of them yields the soonest
 * first.
 */
package com.elrorio.push;

public class PushInfo implements Comparable<PushInfo> {
	public long time;
	public int id;
	public String title;
	public String description;
	public String icon;
	public String iconBig;
	/**
	 * 1 means the next post is the last, 0 repeats without end, and n above 1 posts n times; delay
	 * is the gap between posts in milliseconds.
	 */
	public int countLeft;
	public long delay;

	public PushInfo(long time, int id, String title, String description, String smallIcon, String bigIcon,
			int countLeft, long delay) {
		this.time = time;
		this.id = id;
		this.title = title;
		this.description = description;
		this.icon = smallIcon;
		this.countLeft = countLeft;
		this.delay = delay;
		this.iconBig = bigIcon;
	}
	public PushInfo() {
	}
	/**
	 * Orders by time, then by id, so two entries with equal time stay apart.
	 */
	@Override
	public int compareTo(PushInfo another) {
		int byTime = Long.compare(time, another.time);
		return byTime != 0 ? byTime : Integer.compare(id, another.id);
	}
}
