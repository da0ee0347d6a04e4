// Stand-in for com.google.android.play.core.review.ReviewInfo (Play Core in-app review): the token
// a review flow is launched with.
package com.google.android.play.core.review;

public abstract class ReviewInfo {
}
