/*
 * Lets a categorised item expose an integer rating that can be read and replaced.
 */
package org.intellij.plugins.smartIntroduce;

interface Rateable {
    
    String getCategory();
    int getRating();
    void setRating(int rating);
}
