<?xml version="1.0" encoding="UTF-8"?>
<!-- A script of definitions as a page: each definition's concept and what it stands for. -->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:include href="term.xsl"/>
  <xsl:output method="html" omit-xml-declaration="yes"/>

  <xsl:template match="/formalDefinitions">
    <html>
      <body>
        <h2>Definitions (<xsl:value-of select="count(formalDefinition)"/>)</h2>
        <ol>
          <xsl:for-each select="formalDefinition">
            <li>
              <b><xsl:apply-templates select="conceptObject"/></b>
              <xsl:text> ≝ </xsl:text>
              <xsl:for-each select="return/(binding | list/binding)">
                <xsl:if test="position() > 1">, </xsl:if>
                <xsl:apply-templates select="pointer"/>
                <xsl:text> where </xsl:text>
                <xsl:apply-templates select="constraint/*"/>
              </xsl:for-each>
              <xsl:apply-templates select="return/(conceptObject | pointer | and | or | not)"/>
              <br/><small>type: <xsl:value-of select="@type"/>, author: <xsl:value-of select="@author"/></small>
            </li>
          </xsl:for-each>
        </ol>
      </body>
    </html>
  </xsl:template>
</xsl:stylesheet>
