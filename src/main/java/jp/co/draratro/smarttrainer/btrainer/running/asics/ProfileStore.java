/*
 * Reads and writes the domain list as a single string.
 */
package jp.co.draratro.smarttrainer.btrainer.running.asics;

public interface ProfileStore {

    public String getDomainList();

    void setDomainList(String domainList);

}
