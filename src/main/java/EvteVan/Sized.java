package EvteVan;

/**
 * Defines a method to get the size of an object
 *
 */

public interface Sized {

    /**
     * Method invoked to get the size of something
     *
     * @return the size of the object
     */

    int size();
}
