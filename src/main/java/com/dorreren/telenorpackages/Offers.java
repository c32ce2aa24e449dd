package com.dorreren.telenorpackages;

/**
 * DjuiceSecond's screen for the first section of the sitemap branch that the Id extra names: Id
 * picks the li.parent, and its first li is the offers section.
 */
public class Offers extends DjuiceSecond {

    @Override
    String selector() {
        return "ol:nth-child(1) > li.parent:nth-child("+ Id +") > ol > li:nth-child(1) ol li a";
    }
}
