package snippet;

/**
 * Marks the class that holds the database's table definitions.
 */
public interface general_variables {
}
