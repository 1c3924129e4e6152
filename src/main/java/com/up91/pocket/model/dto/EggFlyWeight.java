/*
 * A HashMap from egg id to a Meta that holds a name, a picture resource id and two messages,
 * filled through the five-argument put.
 */
package com.up91.pocket.model.dto;

import java.util.HashMap;

public class EggFlyWeight extends HashMap<Integer, EggFlyWeight.Meta> {

	private static final long serialVersionUID = -7492625841643927571L;

	/**
	 * Boxes eggId to an Integer key and wraps the other values in a new Meta; a repeated eggId
	 * replaces the earlier entry, as HashMap.put does.
	 */
	public void put(int eggId, String name, int picResId, String messageForGet,
			String messageForStore) {
		put(eggId, new Meta(name, picResId, messageForGet, messageForStore));
	}

	/**
	 * As a non-static inner class, every Meta keeps a reference to the map that created it.
	 */
	public class Meta {
		private String name;
		private int picResId;
		private String messageForGet;
		private String messageForStore;

		public Meta(String name, int picResId, String messageForGet,
				String messageForStore) {
			super();
			this.name = name;
			this.picResId = picResId;
			this.messageForGet = messageForGet;
			this.messageForStore = messageForStore;
		}

		public String getName() {
			return name;
		}

		public int getPicResId() {
			return picResId;
		}

		public String getMessageForGet() {
			return messageForGet;
		}

		public String getMessageForStore() {
			return messageForStore;
		}

	}

}
