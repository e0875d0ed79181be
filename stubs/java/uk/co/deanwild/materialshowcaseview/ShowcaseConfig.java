// Stand-in for MaterialShowcaseView's ShowcaseConfig (uk.co.deanwild:materialshowcaseview, not served): how
// each showcase of a sequence appears.
package uk.co.deanwild.materialshowcaseview;

public class ShowcaseConfig {
    long delay;
    long fadeDuration = 300;
    int maskColor = 0xDD000000;
    boolean renderOverNavigationBar;

    public void setDelay(long delay) {
        this.delay = delay;
    }

    public void setFadeDuration(long fadeDuration) {
        this.fadeDuration = fadeDuration;
    }

    public void setMaskColor(int maskColor) {
        this.maskColor = maskColor;
    }

    public void setRenderOverNavigationBar(boolean renderOverNavigationBar) {
        this.renderOverNavigationBar = renderOverNavigationBar;
    }
}
