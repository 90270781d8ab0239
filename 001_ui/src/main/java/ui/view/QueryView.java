/*
 * Declares an empty public class with no fields or methods.
 */
package ui.view;

public class QueryView {
}
