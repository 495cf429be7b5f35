package org.obvivex.instatextview.textview;

/** The text tool's set-up (InstaTextConfig.init) under the name the scrapbook editor calls. */
public class TextViewInitializer extends InstaTextConfig {
}
