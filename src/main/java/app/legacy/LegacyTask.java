package app.legacy;

import app.reveal.CircularRevealCardView;

@Deprecated
public class LegacyTask extends CircularRevealCardView {
}
