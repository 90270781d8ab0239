/*
 * Declares two void operations, each taking a file name, for creating and parsing XML.
 */
package BriviZo.tools;

public interface XmlDocument {
    void createXml(String filename);
    void parserXml(String filename);
}
