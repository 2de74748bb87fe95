package systems.norvora.servershop.lib;

/**
 * A screen whose list can be searched. SearchScreen hands its input back through doSearch when it
 * closes; an empty query clears the filter.
 */
public interface SearchableInterface {
    void doSearch(String query);
}
