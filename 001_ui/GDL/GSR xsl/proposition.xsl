<?xml version="1.0" encoding="UTF-8"?>
<!-- A problem as a page: for each assertion its assumptions and what it shows. -->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:include href="term.xsl"/>
  <xsl:output method="html" omit-xml-declaration="yes"/>

  <xsl:template match="/formalAssertions">
    <html>
      <body>
        <xsl:for-each select="formalRepresentation">
          <h2><xsl:value-of select="@type"/>: <xsl:value-of select="@name"/></h2>
          <p><b>Assume</b></p>
          <ul>
            <xsl:for-each select="assumption/*">
              <li><xsl:apply-templates select="." mode="item"/></li>
            </xsl:for-each>
          </ul>
          <p><b>Show</b></p>
          <ul>
            <xsl:for-each select="objective/*">
              <li><xsl:apply-templates select="." mode="item"/></li>
            </xsl:for-each>
          </ul>
        </xsl:for-each>
      </body>
    </html>
  </xsl:template>
</xsl:stylesheet>
