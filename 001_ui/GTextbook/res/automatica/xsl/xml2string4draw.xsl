<?xml version="1.0" encoding="UTF-8"?>
<!-- A simplified problem as the statement that Map2Geogebra reads: Theorem([H],[C]), H the
     assumptions and C the conclusions of the first assertion, each item ending with ';'. -->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:include href="term.xsl"/>
  <xsl:output method="text"/>

  <xsl:template match="/formalAssertions">
    <xsl:for-each select="formalRepresentation[1]">
      <xsl:text>Theorem([</xsl:text>
      <xsl:apply-templates select="assumption" mode="items"/>
      <xsl:text>],[</xsl:text>
      <xsl:apply-templates select="objective" mode="items"/>
      <xsl:text>])</xsl:text>
    </xsl:for-each>
  </xsl:template>
</xsl:stylesheet>
