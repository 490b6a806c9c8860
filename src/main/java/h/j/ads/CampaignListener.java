/*
 * Empty marker type for campaigns; InterstitialHolder stores one as its campaign.
 */
package h.j.ads;

public interface CampaignListener {

}
