// Stand-in for one entry of the maker's house-ad promotion feed, which can't be had: nothing in
// the app reads its fields, so it holds none.
package com.miribex.libadphotoselect.photoselect;

public class AdContent {
}
