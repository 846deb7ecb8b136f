package snippet;

/**
 * The book being opened: its id, the link its pages are fetched from and its page count.
 */
public class CurrentBook {
	static CurrentBook instance = new CurrentBook();
	String id, link, total;

	public static CurrentBook getInstance() {
		return instance;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}
}
