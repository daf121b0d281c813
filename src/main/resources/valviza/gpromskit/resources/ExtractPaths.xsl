<?xml version="1.0" encoding="UTF-8"?>
<!-- Lists the candidate element paths of an activity report, one a line: the text of every
     element without child elements and the value of every attribute. Paths for which no display
     label is found are ignored by the caller. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="text" encoding="UTF-8"/>
  <xsl:template match="/">
    <xsl:for-each select="//*[not(*)][normalize-space(.) != ''] | //@*">
      <xsl:value-of select="normalize-space(.)"/>
      <xsl:text>&#10;</xsl:text>
    </xsl:for-each>
  </xsl:template>
</xsl:stylesheet>
