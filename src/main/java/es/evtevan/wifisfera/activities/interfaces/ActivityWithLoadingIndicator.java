package es.evtevan.wifisfera.activities.interfaces;

/**
 * An activity that shows a loading indicator while any tag is registered.
 */
public interface ActivityWithLoadingIndicator {

	void addLoaderObject(String tag);

	/**
	 * One removal clears a tag, however often it was added.
	 */
	void removeLoaderObject(String tag);
}
